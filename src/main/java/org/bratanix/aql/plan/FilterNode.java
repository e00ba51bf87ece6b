package org.bratanix.aql.plan;

/**
 * The condition is kept apart from the inherited LHS/RHS slots.
 */
public class FilterNode extends AQLNode.Binary {
	
	protected ValueNode conditionParameter;
	public FilterNode() {
		super(operationType.FILTER);
	}

	public ValueNode getConditionParameter() {
		return conditionParameter;
	}

	public void setConditionParameter(ValueNode conditionParameter) {
		this.conditionParameter = conditionParameter;
	}

	
}
