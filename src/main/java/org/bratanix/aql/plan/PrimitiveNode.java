/*
 * Represents a binary arithmetic operation between two child nodes, with the operator held in
 * pType, and supports replacing a matching subtree.
 */
package org.bratanix.aql.plan;

public class PrimitiveNode extends AQLNode.Binary {
	
	/**
	 * Each constant carries the symbol that toString prints for it.
	 */
	public static enum primitiveType {ADD("+"),SUB("-"),MULT("*"),DIV("/");
						
						public final String opString;
						
						primitiveType(String opString) {
							this.opString = opString;
						}

	};
	public primitiveType pType;
	public PrimitiveNode(){
		super(operationType.PRIMITIVE);
	}
	
	public PrimitiveNode(primitiveType pType){
		super(operationType.PRIMITIVE);
		this.pType = pType;
	}
	
	public primitiveType getpType() {
		return pType;
	}

	public void setpType(primitiveType pType) {
		this.pType = pType;
	}
	
	
	public AQLNode replaceNodeInAST(AQLNode nodeToBeReplaced,AQLNode newNode)
	{
		// Matching is by printed text, not identity, so any subtree that prints the same as
		// nodeToBeReplaced is swapped; this node is checked before its children.
		if(this.toString().equals(nodeToBeReplaced.toString()))
		{
			return newNode;
		}else {
			// Both sides must be set. Replacing ( a + b ) inside ( ( a + b ) * c ) swaps only the
			// left side.
			AQLNode l = this.getLHS().replaceNodeInAST(nodeToBeReplaced, newNode);
			AQLNode r = this.getRHS().replaceNodeInAST(nodeToBeReplaced,newNode);
			this.setLHS(l);
			this.setRHS(r);
			return this;
		}
	}
	
	public String toString() {
		return "( "+getLHS()+" "+pType.opString+" "+getRHS()+" )";
	}
	

}
