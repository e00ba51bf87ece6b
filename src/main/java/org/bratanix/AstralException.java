/*
 * Checked base exception for the application, with optional cause.
 */
package org.bratanix;

public class AstralException extends Exception {

	public AstralException(String msg) {
		super(msg);
	}
	
	public AstralException(String msg, Throwable e) {
		super(msg, e);
	}

}
