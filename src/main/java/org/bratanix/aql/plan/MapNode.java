/*
 * Maps its left-hand side using its right, printed as ( map L using R ).
 */
package org.bratanix.aql.plan;

public class MapNode extends AQLNode.Binary {
	
	public MapNode() {
		super(operationType.MAP);
	}
	
	public String toString() {
		return "( map " + getLHS().toString() + " using " + getRHS().toString()+" )";
	}

}
