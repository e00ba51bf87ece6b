package org.bratanix.aql.plan;

import java.util.HashMap;

import us.monoid.json.JSONException;
import us.monoid.json.JSONWriter;

/**
 * AST node that represents a data value
 **/
public interface ValueNode{

    TYPE getStreamType();
    ValueNode findElement(PrimitiveValueNode keyValueNode);
    HashMap<String,ValueNode> getCollectionElements();
    String printNode();
    boolean compareValues(ValueNode targetValue);
    AQLNode toAQLNode();
    void toJSON(JSONWriter json) throws JSONException;
    Object toJSON() throws JSONException;
	

	/**
	 * Stream types of value nodes; keys start as KEY, other primitive nodes as CONSTANT and
	 * singletons as SINGLETON.
	 */
	enum TYPE {SIMPLE, ADVANCED, MULTIPLE, CONSTANT, KEY, COLLECTION, PRIMITIVE, SINGLETON};
}
