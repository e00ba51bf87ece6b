/*
 * Represents a keyed collection value as a map from string keys to child values, and provides
 * lookup, deep comparison, printing and JSON output over that map. Child values are themselves
 * ValueNodes, so printNode, compareValues and both toJSON methods recurse through nested
 * collections. The map is stored as given and is changed in place by addElement and setNewValue,
 * so a caller that passed it in sees those changes. toAQLNode turns a one-entry collection back
 * into an assignment.
 */
package org.bratanix.aql.plan;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import us.monoid.json.JSONException;
import us.monoid.json.JSONObject;
import us.monoid.json.JSONWriter;

public class CollectionValueNode implements ValueNode {

	protected HashMap<String,ValueNode> collectionElements ;
	/**
	 * Always COLLECTION: the constructor sets it and nothing shown changes it.
	 */
	protected ValueNode.TYPE streamType;
	
	
	public CollectionValueNode(HashMap<String,ValueNode> collectionElements) {
		this.streamType = ValueNode.TYPE.COLLECTION;
		this.collectionElements = collectionElements;		
	}
	
	@Override
	public HashMap<String,ValueNode> getCollectionElements() {
		return this.collectionElements;
	}
	
	public void setCollectionElements(HashMap<String,ValueNode> collectionElements) {
		this.collectionElements = collectionElements;
	}

	@Override
	public String printNode() {
		// Builds text like {a->1,b->2} in the map's iteration order; a null value prints as NULL,
		// and an empty map gives {}.
		String result = "";
		Iterator<Map.Entry<String, ValueNode>> collectionElementsIterator = this.getCollectionElements().entrySet().iterator();
		Map.Entry<String,ValueNode> collectionElement;
		result = result+"{";
		while(collectionElementsIterator.hasNext()) {
			collectionElement = collectionElementsIterator.next();
			result = result+collectionElement.getKey()+"->";
			result = result+((collectionElement.getValue()==null)?"NULL":collectionElement.getValue().printNode());
			result = result+",";
		}
		// drop the trailing separator, if any
		if(result.endsWith(",")) {
			result = result.substring(0, result.length()-1);
		}
		result = result+"}";
		
		return result;
	}

	@Override
	public TYPE getStreamType() {
		return this.streamType;
	}
	
	public void addElement(String key, ValueNode value){
		this.collectionElements.put(key, value);
	}
	
	@Override
	public ValueNode findElement(PrimitiveValueNode keyValueNode){
		// Scans every entry instead of calling get, comparing each key with keyValueNode.getKey();
		// the result is null when no key matches.
		ValueNode returnCollectionElement = null;
		Iterator collectionIterator = this.collectionElements.entrySet().iterator();
		Map.Entry collectionPairs;
		String collectionKey = null;
		
		while(collectionIterator.hasNext()){
			
			collectionPairs = (Map.Entry) collectionIterator.next();
			collectionKey = (String) collectionPairs.getKey();
						
			if(collectionKey.equals(keyValueNode.getKey())){						
				returnCollectionElement = (ValueNode)collectionPairs.getValue();			
			}
								
		}
		return returnCollectionElement; 
	}
	
	public void setNewValue(String childElement, ValueNode newValue){
		this.collectionElements.put(childElement, newValue);
	}

	@Override
	public boolean compareValues(ValueNode targetValue) {
		// This side is always COLLECTION, so in practice the test only turns away targets of
		// another stream type, which give false.
		if((this.getStreamType() == ValueNode.TYPE.COLLECTION) && (targetValue.getStreamType() == ValueNode.TYPE.COLLECTION)){
			Iterator sourceCollectionIterator = this.getCollectionElements().entrySet().iterator();
			Map.Entry sourceCollectionElement;
			Map.Entry targetCollectionElement;
			// element records whether the current source key found an equal value in the target.
			// It starts false, so a source key missing from the target, or an empty source map,
			// makes the result false.
			boolean element = false;
			
			while(sourceCollectionIterator.hasNext()){
				sourceCollectionElement = (Map.Entry) sourceCollectionIterator.next();
				element = false;
				Iterator targetCollectionIterator = targetValue.getCollectionElements().entrySet().iterator();
				while(targetCollectionIterator.hasNext()){
					targetCollectionElement = (Map.Entry) targetCollectionIterator.next();
					// Target keys that are missing from the source are never looked at, so {a->1}
					// matches {a->1,b->2} when the two a values compare equal.
					if(sourceCollectionElement.getKey().toString().equals(targetCollectionElement.getKey().toString())){
						if((((ValueNode)sourceCollectionElement.getValue()).compareValues((ValueNode)targetCollectionElement.getValue()))){
							element = true;
						}else{
							element = false;
							break;
						}
					}
				}
				if(!element){
					return false;
				}
			}
			return element;
		}
		return false;
	}

	@Override
	public AQLNode toAQLNode() {
		HashMap<String,ValueNode> collection = this.getCollectionElements();
		AssignmentNode node = new AssignmentNode();
		// Only a one-entry map converts: {a -> v} becomes an assignment with path /a and v's own
		// AQL node as the operation. Any other size prints an error and returns null.
		if(collection.size() == 1){
			Iterator collectionIterator = collection.entrySet().iterator();
			Map.Entry collectionElement;
			
			while(collectionIterator.hasNext()){
				
				collectionElement = (Map.Entry)collectionIterator.next();
				node.setAssignmentPath(new PathNode());
				node.getAssignmentPath().getPathComponents().add(new PrimitiveValueNode.KeyPrimitiveValue(collectionElement.getKey().toString()));
				node.setAssignmentOperation(((ValueNode)collectionElement.getValue()).toAQLNode());
			}
			return node;
		}else{
			System.err.println("The value node cannot be converted to the the AQLNode");
			return null;
		}		
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(" { ");
		String sep = "";
		for (Map.Entry<String,ValueNode> e : collectionElements.entrySet()) {
			sb.append(sep + e.getKey() + " -> " + e.getValue());
			sep = ", ";
		}
		sb.append(" } ");
		return sb.toString();
	}

	
	@Override
	public boolean equals(Object o){
		if(!(o instanceof CollectionValueNode)){
			return false;
		}
		Map<String,ValueNode> me = this.getCollectionElements();
		Map<String,ValueNode> them = ((CollectionValueNode)o).getCollectionElements();
		Set<String> keys = new HashSet<String>();
		keys.addAll(me.keySet());
		keys.addAll(them.keySet());
		for(String k: keys){
			if(!(me.containsKey(k) && them.containsKey(k))){
				return false;
			}
			if(!(Objects.equals(me.get(k), them.get(k)))){
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public void toJSON(JSONWriter w) throws JSONException {
		// Writes one JSON object; after each key, the value writes its own JSON.
		w.object();
		for (Map.Entry<String,ValueNode> e : collectionElements.entrySet()) {
			w.key(e.getKey());
			e.getValue().toJSON(w);
		}
		w.endObject();
	}

	@Override
	public Object toJSON() throws JSONException {
		// Builds a JSONObject that holds each value's own toJSON result; FilterNode passes this
		// form to JSONConverter.toAQL.
		JSONObject ret = new JSONObject();
		for (Map.Entry<String,ValueNode> e : collectionElements.entrySet()) {
			ret.put(e.getKey(), e.getValue().toJSON());
		}
		return ret;
	}
}
