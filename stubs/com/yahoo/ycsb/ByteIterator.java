/*
 * Stand-in for YCSB, the benchmark program that loads a binding (com.yahoo.ycsb is not served).
 * A field value; the bindings read it through toString.
 */
package com.yahoo.ycsb;

public abstract class ByteIterator {
}
