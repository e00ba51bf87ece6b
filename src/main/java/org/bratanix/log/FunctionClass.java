/*
 * Tests a log node by id. Conjunctive passes only when both parts pass, and it skips the right
 * part once the left fails.
 */
package org.bratanix.log;

public interface FunctionClass {
	class Conjunctive implements FunctionClass {
		FunctionClass lhs;
		FunctionClass rhs;

		public Conjunctive(FunctionClass lhs, FunctionClass rhs) {
			this.lhs = lhs;
			this.rhs = rhs;
		}

		@Override
		public boolean equals(FunctionClass other) {
			if( !(other instanceof Conjunctive) ) return false;
			// The order of the parts does not matter: A∧B equals B∧A.
			return lhs.equals(((Conjunctive)other).lhs) && rhs.equals(((Conjunctive)other).rhs)
					|| rhs.equals(((Conjunctive)other).lhs) && lhs.equals(((Conjunctive)other).rhs);
		}


		@Override
		public boolean test(DynamicLog l, long id) {
			return lhs.test(l, id) && rhs.test(l, id);
		}
	}

	boolean equals(FunctionClass other);

	boolean test(DynamicLog l, long id);

}
