/*
 * A VIEWREAD leaf holding a read node, a view name and an integer timestamp, all set through
 * setters after construction.
 */
package org.bratanix.aql.plan;

/**
 * Represents a view-read operation in the dataflow AST
 **/
public class ViewRead extends AQLNode.Leaf {

	protected AQLNode readValue;
	protected String view;
	protected int timestamp;

	public ViewRead() {
		super(operationType.VIEWREAD);
	}

	public AQLNode getReadValue() {
		return readValue;
	}

	public void setReadValue(AQLNode readValue) {
		this.readValue = readValue;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public int getTimestamp() {return timestamp;}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Prints only the read node, so readValue must be set first.
	 */
	public String toString() {
		return readValue.toString();
	}
}
