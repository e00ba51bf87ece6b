/*
 * Represents flattening one child node. A further list of nodes starts empty and is kept
 * alongside, but printing shows only flattenChild.
 */
package org.bratanix.aql.plan;

import java.util.ArrayList;

public class FlattenNode extends AQLNode.Leaf {
	
	protected ArrayList<AQLNode> flattenNodesList;
	protected AQLNode flattenChild;
	
	
	public FlattenNode() {
		super(operationType.FLATTEN);
		this.flattenNodesList = new ArrayList<AQLNode>();
	}

	public ArrayList<AQLNode> getFlattenNodesList() {
		return flattenNodesList;
	}

	public void setFlattenNodesList(ArrayList<AQLNode> flattenNodesList) {
		this.flattenNodesList = flattenNodesList;
	}
	
	public AQLNode getFlattenChild() {
		return flattenChild;
	}

	public void setFlattenChild(AQLNode flattenChild) {
		this.flattenChild = flattenChild;
	}

	/**
	 * Prints as "( flatten X )".
	 */
	public String toString() {
		// An unset child prints as ( flatten null ).
		return "( flatten " + flattenChild + " )";
	}

}
