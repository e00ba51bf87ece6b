/*
 * Wraps one AQL ValueNode so it can pass through the log as a Datum.
 */
package org.bratanix.log;

import org.bratanix.aql.plan.ValueNode;

public class AQLDatum implements Datum{
	public final ValueNode v;

	public AQLDatum(ValueNode v) {
		this.v = v;
	}
}
