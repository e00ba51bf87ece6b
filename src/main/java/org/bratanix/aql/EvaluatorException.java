/*
 * Checked evaluator error; it extends Exception directly, not AstralException.
 */
package org.bratanix.aql;

public class EvaluatorException extends Exception {

	public EvaluatorException(String msg) {
		super(msg);
	}


}
