/*
 * Holds an ordered list of nodes to compose and prints them joined by the o operator.
 */
package org.bratanix.aql.plan;

import java.util.ArrayList;

public class CompositionNode extends AQLNode.Leaf {
	protected ArrayList<AQLNode> compositionNodesList = new ArrayList<AQLNode>();

	public CompositionNode() {
		//Starts empty; nodes are added to the list to form a composition
		super(operationType.COMPOSITION);
	}

	public ArrayList<AQLNode> getCompositionNodesList() {
		return compositionNodesList;
	}

	public void setCompositionNodesList(ArrayList<AQLNode> compositionNodesList) {
		this.compositionNodesList = compositionNodesList;
	}
	
	public String toString() {
		// Nodes a and b print as ( a o b ); an empty list prints as an open and a close
		// parenthesis with two spaces between them.
		StringBuilder sb = new StringBuilder("( ");
		String sep = "";
		for (AQLNode node : compositionNodesList) {
			sb.append(sep + node.toString());
			sep = " o ";
		}
		sb.append(" )");
		return sb.toString();
	}
	
}
