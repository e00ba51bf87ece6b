/*
 * Reports a named application state variable missing from the database, keeping the name.
 */
package org.bratanix.aql;

import org.bratanix.AstralException;

public class ReadException extends AstralException {

	protected String element;

	public ReadException(String element) {
		super("Application State Variable " + element + " is not present in Database.");
		this.element = element;
	}

}
