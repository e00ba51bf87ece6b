package org.bratanix.test;

import com.yahoo.ycsb.ByteIterator;
import com.yahoo.ycsb.DB;
import com.yahoo.ycsb.DBException;
import com.yahoo.ycsb.StringByteIterator;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.bratanix.client.JSONClient;
import org.bratanix.exceptions.ClientException;

import us.monoid.json.JSONException;
import us.monoid.json.JSONObject;

/**
 * Maps YCSB operations onto paths TABLE/KEY/FIELD, with every segment upper-cased.
 */
public abstract class YCSBTest extends DB {
	
	JSONClient client;
	
	@Override
	public abstract void init() throws DBException;

	@Override
	public abstract void cleanup() throws DBException;

	/**
	 * Null fields means all keys of obj. Values are looked up under the upper-cased field name but
	 * stored under the caller's spelling. A missing field throws JSONException.
	 */
	public void copyToHash(JSONObject obj, Set<String> fields, HashMap<String, ByteIterator> result) throws JSONException {
		Iterator<String> iter = (fields != null ? fields.iterator() : obj.keys());
		while (iter.hasNext()) {
			String field = iter.next();
			result.put(field, new StringByteIterator(obj.getString(field.toUpperCase())));
		}
	}
	
	/**
	 * Returns 0 on success and -1 on any client, JSON or I/O failure.
	 */
	public int read(String table, String key, Set<String> fields,
            HashMap<String, ByteIterator> result) {
		try {
			JSONObject obj = client.getJSONObject(table.toUpperCase() + "/" + key.toUpperCase());
			copyToHash(obj, fields, result);
			return 0;
		} catch (ClientException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Perform a range scan for a set of records in the database. Each field/value pair from the result will be stored in a HashMap.
	 * 
	 * @param table     The name of the table
	 * @param startkey  The record key of the first record to read.
	 * @param recordcount The number of records to read
	 * @param fields    The list of fields to read, or null for all of them
	 * @param result    A Vector of HashMaps, where each HashMap is a set field/value pairs for one record
	 * @return Zero on success, a non-zero error code on error
	 */
  @Override
  public int scan(String table, String startkey, int recordcount,
			Set<String> fields, Vector<HashMap<String, ByteIterator>> result) {
		try {
			JSONObject tableObj = client.getJSONObject(table.toUpperCase());
			// getNames gives null for an object with no keys, so an empty table ends in the catch
			// and returns -1.
			String[] keys = JSONObject.getNames(tableObj);
			Arrays.sort(keys);
			
			// The start key must exist exactly, otherwise -2 is returned. With keys [A,B,C], start
			// B and count 5, startIdx is 1 and the count is clamped to 2.
			int startIdx = Arrays.binarySearch(keys, startkey.toUpperCase());
			if (startIdx < 0) return -2;
			if (startIdx + recordcount > keys.length) {
				recordcount = keys.length - startIdx;
			}
			
			for (int x = 0; x < recordcount; x++) {
				// optJSONObject yields null for a non-object value, and copyToHash then throws,
				// giving -1.
				JSONObject obj = tableObj.optJSONObject(keys[startIdx + x]);
				HashMap<String, ByteIterator> ret = new HashMap<String, ByteIterator>();
				copyToHash(obj, fields, ret);
				result.add(ret);
			}
			
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * One write per field, so the update is not atomic. A failure midway leaves earlier fields
	 * written and returns -1.
	 */
	public int update(String table, String key, HashMap<String, ByteIterator> values) {
		try {
			for (Map.Entry<String, ByteIterator> field : values.entrySet()) {
				client.write(table.toUpperCase() + "/" + key.toUpperCase() + "/" + field.getKey().toUpperCase(), field.getValue().toString());
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * The whole record is written as a single object at TABLE/KEY.
	 */
	public int insert(String table, String key, HashMap<String, ByteIterator> values) {
		try {
			JSONObject obj = new JSONObject();
			for (Map.Entry<String, ByteIterator> field : values.entrySet()) {
				obj.put(field.getKey().toUpperCase(), field.getValue().toString());
			}
			client.write(table.toUpperCase() + "/" + key.toUpperCase(), obj);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int delete(String table, String key) {
		try {
			client.delete(table.toUpperCase() + "/" + key.toUpperCase());
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

}
