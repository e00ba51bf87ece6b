/*
 * Stand-in for YCSB, the benchmark program that loads a binding (com.yahoo.ycsb is not served).
 */
package com.yahoo.ycsb;

public class StringByteIterator extends ByteIterator {

	String value;

	public StringByteIterator(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
