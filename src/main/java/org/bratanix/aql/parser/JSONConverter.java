/*
 * Turns parsed JSON into the program's node trees in two ways: toValueNode builds runtime values,
 * while toAQL builds query nodes in which each object becomes a SingletonNode keyed by
 * KeyPrimitiveValue. The Reader and InputStream overloads read one JSON value through JSONTokener
 * and hand it to the Object overload, which recurses into each object member. Strings, integers
 * and doubles become primitive leaves, and any other value ends the conversion with a
 * JSONException.
 */
package org.bratanix.aql.parser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;

import org.bratanix.aql.plan.AQLNode;
import org.bratanix.aql.plan.CollectionValueNode;
import org.bratanix.aql.plan.PrimitiveValueNode;
import org.bratanix.aql.plan.SingletonNode;
import org.bratanix.aql.plan.ValueNode;

import us.monoid.json.JSONException;
import us.monoid.json.JSONObject;
import us.monoid.json.JSONTokener;

public class JSONConverter {
	public JSONConverter() {
	}
	
	/**
	 * Reads only the first JSON value from the reader; any text after it is left unread.
	 */
	public static ValueNode toValueNode(Reader r) throws JSONException {
		return toValueNode(new JSONTokener(r).nextValue());
	}

	public static ValueNode toValueNode(InputStream i) throws JSONException {
		// No charset is given to InputStreamReader, so the platform default charset decodes the
		// stream.
		return toValueNode(new InputStreamReader(i));
	}
	
	public static ValueNode toValueNode(Object o) throws JSONException {

		if (o instanceof JSONObject) {
			JSONObject jo = (JSONObject) o;
			// Members go into a HashMap, so their order in the source is not kept.
			HashMap<String, ValueNode> h = new HashMap<String, ValueNode>();
			// keys() rather than getNames, which gives null for an empty object
			for (Iterator<String> keys = jo.keys(); keys.hasNext();) {
				String k = keys.next();
				h.put(k, toValueNode(jo.get(k)));
			}
			return new CollectionValueNode(h);
		} else if (o instanceof String) {
			return new PrimitiveValueNode.StringPrimitiveValue((String) o);
		} else if (o instanceof Integer) {
			return new PrimitiveValueNode.IntegerPrimitiveValue(((Integer) o).intValue());
		} else if (o instanceof Double) {
			// Doubles are cut to their integer part, so 2.9 becomes 2 and -2.9 becomes -2.
			return new PrimitiveValueNode.IntegerPrimitiveValue(((Double) o).intValue());
		} else {
			// Any other value, such as a boolean or an array, is rejected here.
			throw new JSONException("Unhandled Type Conversion: " + o.toString());
		}
	}
	
	public static AQLNode toAQL(Reader r) throws JSONException {
		return toAQL(new JSONTokener(r).nextValue());
	}
	
	public static AQLNode toAQL(InputStream i) throws JSONException {
		return toAQL(new InputStreamReader(i));
	}
	
	public static AQLNode toAQL(Object o) throws JSONException {

		if (o instanceof JSONObject) {
			JSONObject jo = (JSONObject) o;
			HashMap<PrimitiveValueNode, AQLNode> singletonKeys = new HashMap<PrimitiveValueNode, AQLNode>();
			// keys() rather than getNames, which gives null for an empty object
			for (Iterator<String> keys = jo.keys(); keys.hasNext();) {
				String k = keys.next();
				// Each member name becomes a KeyPrimitiveValue, and its value goes through toAQL
				// rather than toValueNode, so nested objects become nested SingletonNodes.
				singletonKeys.put(new PrimitiveValueNode.KeyPrimitiveValue(k), toAQL(jo.get(k)));
			}
			return new SingletonNode(singletonKeys);
		} else if (o instanceof String) {
			return new PrimitiveValueNode.StringPrimitiveValue((String) o);
		} else if (o instanceof Integer) {
			return new PrimitiveValueNode.IntegerPrimitiveValue(((Integer) o).intValue());
		} else if (o instanceof Double) {
			return new PrimitiveValueNode.IntegerPrimitiveValue(((Double) o).intValue());
		} else {
			throw new JSONException("Unhandled Type Conversion: " + o.toString());
		}	
	}
}
