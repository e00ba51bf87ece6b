/*
 * Defines the common base for query plan nodes. Each node records its shape (binary, unary or
 * leaf) and its operation kind. The nested Binary, Unary and Leaf classes fix the shape through
 * their constructors and hold the child links.
 */
package org.bratanix.aql.plan;

public abstract class AQLNode {
	public static enum nodeType {BINARY, UNARY, LEAF};
	public static enum operationType {AGGREGATE, FILTER, FLATTEN, ASSIGNMENT, MERGE, SINGLETON, REFERENCE, MAP, KEY, CONSTANT, STRING,
										ID, PRIMITIVE, SUBSCRIPT, COMPOSITION, READ, VIEWREAD, VIEWWRITE, RANGE, PATH, };
	public static enum barQlType{NORMAL, OBFUSCATED};
	
	public nodeType node;
	/**
	 * Both fields stay null when the no-argument constructor is used, and getNodeType then fails
	 * because it calls toString on node.
	 */
	public operationType operation;
	
	public barQlType barType;

	public AQLNode() {
		
	}
	
	public AQLNode(nodeType node,operationType operation) {
		this.node=node;
		this.operation = operation;
	}
	
	public operationType getOperationType() {
		return operation;
	}
	
	/**
	 * Returns the same field as getOperationType.
	 */
	public operationType getOperation()
	{
		return operation;
	}
	public String getNodeType() {
		return node.toString();
	}
	
	public barQlType getBarType() {
		return barType;
	}
	public void setBarType(barQlType barType) {
		this.barType = barType;
	}
	
	/**
	 * Replaces nodeToBeReplaced with newNode in the subtree rooted at this node and
	 * returns the resulting root. By default the node itself is returned unchanged.
	 */
	public AQLNode replaceNodeInAST(AQLNode nodeToBeReplaced,AQLNode newNode)
	{
		// The base version replaces nothing, not even this node when it is nodeToBeReplaced; only
		// subclasses that override it can swap nodes.
		return this;
	}
	
	public static abstract class Binary extends AQLNode {
		/**
		 * Both sides start null and are filled through setLHS and setRHS after construction.
		 */
		protected AQLNode lhs=null;
		protected AQLNode rhs=null;
		
		public Binary() {
			super();
		}
		
		public Binary(operationType operation) {
			super(nodeType.BINARY,operation);
		}
		
		public void setLHS(AQLNode lhs) {
			this.lhs = lhs;
		}
		
		public void setRHS(AQLNode rhs) {
			this.rhs = rhs;
		}
		
		public AQLNode getLHS() {
			return this.lhs;
		}
		
		public AQLNode getRHS() {
			return this.rhs;
		}
	}
	
	public static abstract class Unary extends AQLNode {
		
		protected AQLNode child=null;
		
		public Unary() {
			super();
		}
		
		public Unary(operationType operation) {
			super(nodeType.UNARY,operation);
		}
		
		public void setChild(AQLNode child) {
			this.child = child;
		}
		
		public AQLNode getChild() {
			return this.child;
		}
	}
	
	public abstract static class Leaf extends AQLNode {
		
		public Leaf(){
			super();
		}
		
		public Leaf(operationType operation) {
			super(nodeType.LEAF,operation);
		}
	}
}
