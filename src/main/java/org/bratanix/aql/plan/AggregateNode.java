/*
 * Represents an aggregate operation as a leaf with one separately stored child, printed simply as
 * agg.
 */
package org.bratanix.aql.plan;

public class AggregateNode  extends AQLNode.Leaf{
	
	protected AQLNode childNode;
	
	public AggregateNode() {
		super(operationType.AGGREGATE);
	}

	public AQLNode getChildNode() {
		return childNode;
	}

	public void setChildNode(AQLNode childNode) {
		this.childNode = childNode;
	}	

	public String toString() {
		return "agg";
	}
}
