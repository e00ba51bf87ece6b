/*
 * Holds an ordered list of path components and prints them as a slash path.
 */
package org.bratanix.aql.plan;

import java.util.ArrayList;

public class PathNode extends AQLNode.Leaf{
	protected ArrayList<AQLNode> pathComponents;
	
		public PathNode() {
		super(operationType.PATH);
		pathComponents = new ArrayList<AQLNode>();
	}
	
		public PathNode(ArrayList<AQLNode> pathComponents) {
			super(operationType.PATH);
			// The given list is held as is, so later changes to it show in this path.
			this.pathComponents = pathComponents;
		}

	public void setPathComponents(ArrayList<AQLNode> pathComponents) {
		this.pathComponents = pathComponents;
	}
	
	public ArrayList<AQLNode> getPathComponents() {
		return this.pathComponents;
	}
	
	public String toString() {
			// An empty path prints as /; components a and b print as /a/b.
			if(pathComponents.size() < 1) {return "/";}
			StringBuilder result = new StringBuilder("");
			for (AQLNode component : pathComponents) {
				result.append("/" + component.toString());
			}
			return result.toString();
		}
	
}
