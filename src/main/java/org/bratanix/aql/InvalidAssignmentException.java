/*
 * Evaluator error that takes no arguments and always carries the same message.
 */
package org.bratanix.aql;

public class InvalidAssignmentException extends EvaluatorException {

	public InvalidAssignmentException() {
		super("Inavlid Assignment Exception: Values can be mapped only to strings");
	}

}
