package org.bratanix.exceptions;

/**
 * Raised by the client classes when a request fails or the server reports an error.
 */
public class ClientException extends Exception {

	public ClientException(String msg) {
		super(msg);
	}

	public ClientException(String msg, Throwable e) {
		super(msg, e);
	}

}
