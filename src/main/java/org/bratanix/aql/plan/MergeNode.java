/*
 * Merges two sides, printed as ( L <= R ); an unset side prints as null.
 */
package org.bratanix.aql.plan;

public class MergeNode extends AQLNode.Binary{
	
	public MergeNode() {
		super(operationType.MERGE);
	}
	
	public String toString() {
		return "( " + getLHS() + " <= " + getRHS() + " )";
	}
	
}
