/*
 * The contract for log nodes: allocation reports the assigned id through loadedIntoLog, and apply
 * receives the evaluated dependencies as arguments.
 */
package org.bratanix.log;

import java.util.List;

import org.bratanix.AstralException;

public interface Function {
	class Argument {
		public final Slice inSlice;
		public final Slice outSlice;
		public final Datum value;

		public Argument(Slice inSlice, Slice outSlice, Datum value) {
			this.inSlice = inSlice;
			this.outSlice = outSlice;
			this.value = value;
		}
	}

	void loadedIntoLog(DynamicLog log, long id);

	Datum apply(Slice ctx, List<Argument> scope) throws AstralException;
}
