/*
 * Evaluator error for a missing element; getElement() returns the key that was looked up.
 */
package org.bratanix.aql;

public class ElementNotFoundException extends EvaluatorException {

	protected String element;

	public ElementNotFoundException(String element) {
		super("Element Not Found: " + element);
		this.element = element;
	}

	public String getElement() {
		return element;
	}

}
