/*
 * A SUBSCRIPT node whose left side is the queried node and whose right side is a key leaf, printed
 * as (lhs.rhs).
 */
package org.bratanix.aql.plan;

/**
 * Represents a subscript node in the dataflow AST
 **/
public class SubScriptNode extends AQLNode.Binary {

	public SubScriptNode() {
		super(operationType.SUBSCRIPT);
	}

	public SubScriptNode(String key) {
		this();
		this.setRHS(new PrimitiveValueNode.KeyPrimitiveValue(key));
	}

	public SubScriptNode(AQLNode query, String key) {
		this(key);
		this.setLHS(query);
	}
	
	/**
	 * Builds a slash path by recursing into nested subscripts on either side and adding /name for
	 * each key leaf; other node kinds add nothing. For (x.a) it gives /x/a, and with that as the
	 * left side of key b it gives /x/a/b.
	 */
	public String findSubScriptKey() {
		AQLNode lhsNode = this.getLHS();
		AQLNode rhsNode = this.getRHS();
		String key = "";
		if (lhsNode.getOperationType() == operationType.SUBSCRIPT) {
			key = key+((SubScriptNode) lhsNode).findSubScriptKey();
		} else
		if (lhsNode.getOperationType() == operationType.KEY) {
			key = key + "/" + ((PrimitiveValueNode.KeyPrimitiveValue) lhsNode).getKeyValue();
		}
		if (rhsNode.getOperationType() == operationType.KEY) {
			key = key+"/"+((PrimitiveValueNode.KeyPrimitiveValue) rhsNode).getKeyValue();
		} else
		if (rhsNode.getOperationType() == operationType.SUBSCRIPT) {
			key = key+((SubScriptNode) rhsNode).findSubScriptKey();
		}
		return key;
	}
	
	/**
	 * Matches by printed form, not identity, so any node that prints the same text is swapped in;
	 * otherwise both children are processed recursively and this node is kept.
	 */
	@Override 
	public AQLNode replaceNodeInAST(AQLNode nodeToBeReplaced, AQLNode newNode) {
		if (this.toString().equals(nodeToBeReplaced.toString())) {
			return newNode;
		} 
		else 
		{
			AQLNode lhsNode = getLHS().replaceNodeInAST(nodeToBeReplaced, newNode);
			AQLNode rhsNode = getRHS().replaceNodeInAST(nodeToBeReplaced, newNode);
			this.setLHS(lhsNode);
			this.setRHS(rhsNode);
		}
		return this;
	}
	
	
	public String toString() {
		return "("+this.getLHS()+"."+this.getRHS()+")";
	}

}
