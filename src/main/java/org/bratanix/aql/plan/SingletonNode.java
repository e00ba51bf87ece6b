/*
 * A SINGLETON value node whose map pairs primitive keys with AST values and prints as
 * {key:=value,...}. The singletonKey and singletonRHS fields are set and read apart from that map,
 * and getRHS and setRHS use this class's own field. Element lookup, comparison and conversion to
 * an AQL node give null or false, and both JSON methods throw JSONException.
 */
package org.bratanix.aql.plan;

import java.util.HashMap;
import java.util.Map;

import us.monoid.json.JSONException;
import us.monoid.json.JSONWriter;

/**
 * Represents a singleton node in the AST
 **/
public class SingletonNode extends AQLNode.Binary implements ValueNode {

	protected HashMap<PrimitiveValueNode, AQLNode> keys;
	protected PrimitiveValueNode.KeyPrimitiveValue singletonKey;
	protected AQLNode singletonRHS;
	protected TYPE streamType;

	public SingletonNode() {
		super(operationType.SINGLETON);
		this.streamType = TYPE.SINGLETON;
		keys = new HashMap<PrimitiveValueNode, AQLNode>();
	}

	/**
	 * Stores the caller's map itself, so later changes to that map show up here.
	 */
	public SingletonNode(HashMap<PrimitiveValueNode, AQLNode> singletonKeys) {
		super(operationType.SINGLETON);
		keys = singletonKeys;
		this.streamType = TYPE.SINGLETON;
	}

	public void setSingletonKeys(HashMap<PrimitiveValueNode, AQLNode> keys) {
		this.keys = keys;
	}

	public HashMap<PrimitiveValueNode, AQLNode> getSingletonKeys() {
		return keys;
	}

	public PrimitiveValueNode.KeyPrimitiveValue getKey() {
		return singletonKey;
	}

	public void setKey(PrimitiveValueNode.KeyPrimitiveValue key) {
		this.singletonKey = key;
	}

	@Override
	public AQLNode getRHS() {
		return singletonRHS;
	}

	@Override
	public void setRHS(AQLNode rhs) {
		this.singletonRHS = rhs;
	}

	@Override
	public TYPE getStreamType() {
		return streamType;
	}

	/**
	 * Entries follow HashMap iteration order, so the keys may print in any order; a comma comes
	 * before every entry after the first, for example {a:=1,b:="x"}.
	 */
	@Override
	public String toString() {
		String result = "{";
		int counter = 0;
		for (Map.Entry<PrimitiveValueNode, AQLNode> singleton : keys.entrySet()) {
			if (counter > 0) {
				result = result + ",";
			}
			result = result + singleton.getKey().toString() + ":=" + singleton.getValue().toString();
			counter = 1;
		}
		result = result + "}";
		return result;
	}

	@Override
	public ValueNode findElement(PrimitiveValueNode key) {
		return null;
	}

	@Override
	public HashMap<String, ValueNode> getCollectionElements() {
		return null;
	}

	@Override
	public boolean compareValues(ValueNode targetValue) { return false; };

	@Override
	public AQLNode toAQLNode() {
		return null;
	}

	@Override
	public void toJSON(JSONWriter json) throws JSONException {
		throw new JSONException("Unsupported... we shouldn't be creating singletons");
	}

	@Override
	public Object toJSON() throws JSONException {
		throw new JSONException("Unsupported... we shouldn't be creating singletons");
	}

	@Override
	public String printNode() {
		return toString();
	}

}
