/*
 * A VIEWWRITE leaf that pairs a view name with the operation writing to it; toString prints that
 * operation alone and needs it set first.
 */
package org.bratanix.aql.plan;

/**
 * Represents a view-write operation in the dataflow AST
 **/
public class ViewWrite extends AQLNode.Leaf {

	protected String view;
	protected AQLNode barQlOperation;

	public ViewWrite() {
		super(operationType.VIEWWRITE);
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public AQLNode getBarQlOperation() {
		return barQlOperation;
	}

	public void setBarQlOperation(AQLNode barQlOperation) {
		this.barQlOperation = barQlOperation;
	}

	public String toString() {
		return this.getBarQlOperation().toString();
	}
}
