/*
 * Represents filtering its left-hand side by a condition value, which is held in
 * conditionParameter rather than in the inherited right-hand side.
 */
package org.bratanix.aql.plan;

import org.bratanix.aql.parser.JSONConverter;

import us.monoid.json.JSONException;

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

	/**
	 * Prints as "( filter X using {K:=1} )", the condition in the AQL form of its value.
	 */
	public String toString() {
		String condition;
		// The condition goes through JSON and back, so a collection value prints in AQL singleton
		// form; if that conversion throws, the value's own toString is used instead.
		try {
			condition = JSONConverter.toAQL(conditionParameter.toJSON()).toString();
		} catch (JSONException e) {
			condition = String.valueOf(conditionParameter);
		}
		return "( filter " + getLHS() + " using " + condition + " )";
	}
}
