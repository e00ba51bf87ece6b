package org.bratanix.aql.plan;

/**
 * The reference leaf: it passes its input through unchanged and prints as "ref".
 */
public class ReferenceNode extends AQLNode.Leaf {

	public ReferenceNode() {
		super(operationType.REFERENCE);
	}

	public String toString() {
		return "ref";
	}
}
