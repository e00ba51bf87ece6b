/*
 * Reports a named dependency missing from the database; the name stays in a protected field.
 */
package org.bratanix.aql;

import org.bratanix.AstralException;

public class DependencyNotFoundException extends AstralException {

	protected String element;

	public DependencyNotFoundException(String element) {
		super("Dependency " + element + " is not present in Database.");
		this.element = element;
	}
}
