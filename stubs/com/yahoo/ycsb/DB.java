/*
 * Stand-in for YCSB, the benchmark program that loads a binding (com.yahoo.ycsb is not served).
 * The base class of a binding, with the operations that the bindings implement.
 */
package com.yahoo.ycsb;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public abstract class DB {

	public void init() throws DBException {
	}

	public void cleanup() throws DBException {
	}

	/**
	 * Each operation returns 0 on success, anything else on failure.
	 */
	public abstract int read(String table, String key, Set<String> fields, HashMap<String, ByteIterator> result);

	public abstract int scan(String table, String startkey, int recordcount, Set<String> fields,
			Vector<HashMap<String, ByteIterator>> result);

	public abstract int update(String table, String key, HashMap<String, ByteIterator> values);

	public abstract int insert(String table, String key, HashMap<String, ByteIterator> values);

	public abstract int delete(String table, String key);
}
