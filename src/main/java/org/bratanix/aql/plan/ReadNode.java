/*
 * A READ leaf that stores the string given to its constructor or setter and returns it unchanged.
 */
package org.bratanix.aql.plan;

/**
 * Represents a read operation in the AQL AST
 **/
public class ReadNode extends AQLNode.Leaf {

	protected String readValue;

	public ReadNode() {
		super(operationType.READ);
	}

	public ReadNode(String readValue) {
		super(operationType.READ);
		this.readValue = readValue;
	}

	public String getReadValue() {
		return readValue;
	}

	public void setReadValue(String readValue) {
		this.readValue = readValue;
	}
}
