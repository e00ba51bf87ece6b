/*
 * Stand-in for YCSB, the benchmark program that loads a binding (com.yahoo.ycsb is not served).
 */
package com.yahoo.ycsb;

public class DBException extends Exception {

	public DBException(String msg, Throwable e) {
		super(msg, e);
	}
}
