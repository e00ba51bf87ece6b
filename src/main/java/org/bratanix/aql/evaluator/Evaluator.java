/*
 * Interprets an AQL plan tree against one input ValueNode. evaluateBarQlFunction dispatches on the
 * node's operation type, and each handler evaluates its child nodes by calling back into it,
 * usually with the same input; composition instead chains each output into the next input, and map
 * feeds in one collection element at a time. Values are either collections, which are string-keyed
 * HashMaps, or primitive leaves. The class keeps no instance state, so one shared instance serves
 * the static evaluate() and any caller. Assignment and log merge can change the input's
 * collections in place as well as return a result.
 */
package org.bratanix.aql.evaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.bratanix.aql.ElementNotFoundException;
import org.bratanix.aql.EvaluatorException;
import org.bratanix.aql.plan.AQLNode;
import org.bratanix.aql.plan.AggregateNode;
import org.bratanix.aql.plan.AssignmentNode;
import org.bratanix.aql.plan.CollectionValueNode;
import org.bratanix.aql.plan.CompositionNode;
import org.bratanix.aql.plan.FilterNode;
import org.bratanix.aql.plan.FlattenNode;
import org.bratanix.aql.plan.IdNode;
import org.bratanix.aql.plan.MapNode;
import org.bratanix.aql.plan.MergeNode;
import org.bratanix.aql.plan.PathNode;
import org.bratanix.aql.plan.PrimitiveNode;
import org.bratanix.aql.plan.PrimitiveValueNode;
import org.bratanix.aql.plan.PrimitiveValueNode.IntegerPrimitiveValue;
import org.bratanix.aql.plan.PrimitiveValueNode.KeyPrimitiveValue;
import org.bratanix.aql.plan.PrimitiveValueNode.StringPrimitiveValue;
import org.bratanix.aql.plan.ReferenceNode;
import org.bratanix.aql.plan.SingletonNode;
import org.bratanix.aql.plan.SubScriptNode;
import org.bratanix.aql.plan.ValueNode;
import org.bratanix.aql.plan.ValueNode.TYPE;
import org.bratanix.aql.plan.ViewWrite;

public class Evaluator {
	
	/**
	 * Safe to share only because Evaluator has no fields of its own; evaluate() goes through this
	 * instance.
	 */
	public static final Evaluator sharedEvaluator = new Evaluator();
	public static Evaluator getSharedEvaluator() { return sharedEvaluator; }
	
	/**
	 * Each cast assumes the node's class matches its reported operation type. VIEWWRITE unwraps to
	 * its inner operation and evaluates that with the same input.
	 */
	public ValueNode evaluateBarQlFunction(AQLNode barQlFunction, ValueNode inputValue) throws EvaluatorException {
		
		AQLNode.operationType operation = barQlFunction.getOperationType();
		
		switch (operation) {
		case SUBSCRIPT:
			return evaluateSubScriptOperation((SubScriptNode) barQlFunction, inputValue);
		case KEY:
			return evaluateKeyOperation((KeyPrimitiveValue) barQlFunction, inputValue);
		case SINGLETON:
			return evaluateSingletonOperation((SingletonNode) barQlFunction, inputValue);
		case ID:
			return evaluateIdOperation((IdNode) barQlFunction,inputValue);
		case REFERENCE:
			return evaluateReferenceOperation((ReferenceNode) barQlFunction,inputValue);
		case CONSTANT:
			return evaluateConstantOperation((IntegerPrimitiveValue) barQlFunction,inputValue);
		case STRING:
			return evaluateStringOperation((StringPrimitiveValue)barQlFunction, inputValue);
		case ASSIGNMENT:
			return evaluateAssignmentOperation((AssignmentNode) barQlFunction, inputValue);
		case MERGE:
			return evaluateMergeOperation((MergeNode) barQlFunction, inputValue);
		case FLATTEN:
			return evaluateFlattenOperation((FlattenNode) barQlFunction,inputValue);
		case COMPOSITION:
			return evaluateCompositionOperation((CompositionNode) barQlFunction,inputValue);
		case MAP:
			return evaluateMapOperation((MapNode) barQlFunction,inputValue);
		case PRIMITIVE:
			return evaluatePrimitiveOperation((PrimitiveNode) barQlFunction,inputValue);
		case FILTER:
			return evaluateFilterOperation((FilterNode) barQlFunction,inputValue);
		case AGGREGATE:
			return evaluateAggregateOperation((AggregateNode) barQlFunction,inputValue);
		case VIEWWRITE:
			return evaluateBarQlFunction(((ViewWrite) barQlFunction).getBarQlOperation(), inputValue);
		default:
			// Any type not listed gives null, which callers such as subscript and primitive treat
			// as "no value".
			return null;
		}

	}
	
	/**
	 * Both sides see the same input, and the right side must evaluate to a PrimitiveValueNode used
	 * as the key. For example, if the left side is {a:1} and the key is b, the method throws
	 * "Element Not Found: b". A null left side returns null and does not throw.
	 */
	public ValueNode evaluateSubScriptOperation(SubScriptNode subScriptFunction, ValueNode inputValue) throws EvaluatorException {
		
		ValueNode lhsValue = evaluateBarQlFunction(subScriptFunction.getLHS(), inputValue);
		ValueNode rhsValue = evaluateBarQlFunction(subScriptFunction.getRHS(), inputValue);
		
		if(lhsValue != null){
			
			ValueNode element = lhsValue.findElement((PrimitiveValueNode)rhsValue);
				if(element != null)
					return element;
				else {
					throw new ElementNotFoundException(((PrimitiveValueNode)rhsValue).getKey().toString());
				}
		}
		return null;
	}

	/**
	 * Keys, strings and integer constants evaluate to themselves and ignore the input.
	 */
	public ValueNode evaluateKeyOperation (KeyPrimitiveValue keyValueNode, ValueNode inputValue) {
		return keyValueNode;
	}
	
	public ValueNode evaluateStringOperation (StringPrimitiveValue strValueNode, ValueNode inputValue) {
		return strValueNode;
	}
	
	/**
	 * Id and reference both pass the input through unchanged.
	 */
	public ValueNode evaluateIdOperation(IdNode idNode, ValueNode inputValue) {
		return inputValue;
	}
	
	public ValueNode evaluateReferenceOperation(ReferenceNode refNode,ValueNode inputValue) {
		return inputValue;
	}
	
	/**
	 * Builds a new collection in which every key maps to its expression, each evaluated against
	 * the same input. If two key nodes give the same string, only one value survives, and which
	 * one depends on the key map's iteration order.
	 */
	public ValueNode evaluateSingletonOperation(SingletonNode singletonNode, ValueNode inputValue) throws EvaluatorException {
	
		
		HashMap<String, ValueNode> outputCollectionElements = new HashMap<String, ValueNode>();
		for (Entry<PrimitiveValueNode, AQLNode> singletonKey : singletonNode.getSingletonKeys().entrySet()) {
			outputCollectionElements.put(singletonKey.getKey().getKey(), evaluateBarQlFunction(singletonKey.getValue(), inputValue));	
		}
		return new CollectionValueNode(outputCollectionElements);
	}
	
	public ValueNode evaluateConstantOperation (IntegerPrimitiveValue constantValueNode,ValueNode inputValue ) {
		return constantValueNode;
	}
	
	/**
	 * Writes the evaluated right side at the assignment path. An empty path gives {"/": value}. A
	 * null input gives a one-entry collection under the first path key only, so a/b/c with no
	 * input becomes {a: value}.
	 */
	public ValueNode evaluateAssignmentOperation(AssignmentNode assignmentNode, ValueNode inputValue) throws EvaluatorException {
		
		ValueNode rhsValue = evaluateBarQlFunction(assignmentNode.getAssignmentOperation(), inputValue);
		PathNode path = assignmentNode.getAssignmentPath();
		
		if (path.getPathComponents().isEmpty()) {
			HashMap<String, ValueNode> resultElements = new HashMap<String, ValueNode>();
			resultElements.put("/", rhsValue);
			return new CollectionValueNode(resultElements);			
		}
		
		if(inputValue == null) {
			ArrayList<AQLNode> pathComponents = path.getPathComponents();
			HashMap<String, ValueNode> resultElements = new HashMap<String, ValueNode>();
			resultElements.put(((PrimitiveValueNode) pathComponents.get(0)).getKey(), rhsValue);
			return new CollectionValueNode(resultElements);	
			
			
		} else {
		
		ArrayList<AQLNode> pathComponents = path.getPathComponents();
		// The counter starts at 1 so that the walk stops before the last component and visits only
		// the parents. For a/b/c it looks up a in the input and then b inside a, and leaves c to
		// be set. With a single component the loop breaks at once and lastValueNode stays null.
		int counter = 1;
		ValueNode lastValueNode = null;
		ValueNode previousValueNode = inputValue;

		for (AQLNode component : pathComponents) {

			if (counter == pathComponents.size()) {
				break;
			}

			lastValueNode = previousValueNode.findElement((PrimitiveValueNode) component);

			// A missing key ends the walk, and previousValueNode keeps the deepest node that was
			// found.
			if (lastValueNode == null)
				break;
			else
				previousValueNode = lastValueNode;

			counter++;

		}

		AQLNode last_component = pathComponents.get(pathComponents.size()-1);		
		
		// Every parent was found, so the last key is set on the direct parent, which must be a
		// CollectionValueNode.
		if (lastValueNode != null) {
				((CollectionValueNode)lastValueNode).setNewValue(((PrimitiveValueNode) last_component).getKey(), rhsValue);
				
				HashMap<String, ValueNode> resultElements = null;
				ValueNode resultNode = lastValueNode;
				
				// Wraps the parent in one-entry collections for components from index size-2 down
				// to 1, leaving out the first component. For a/b/c, size 3 gives one pass at i=1,
				// which produces {b: parent} with key "b". For a/b no pass runs, key stays null
				// and resultNode is the parent itself.
				counter = pathComponents.size()-2;
				AQLNode firstComponent = pathComponents.get(0);
				String key = null;
				
				for (int i = counter; i > 0; i--) {
					resultElements = new HashMap<String, ValueNode>();			
					resultElements.put(((PrimitiveValueNode)pathComponents.get(i)).getKey(), resultNode);
					key = ((PrimitiveValueNode)pathComponents.get(i)).getKey();
					resultNode = new CollectionValueNode(resultElements);
				}
				
				ValueNode value = null;
				
				// Picks the entry under the last wrapped key. When key is null (a two-component
				// path), nothing matches and value stays null.
				for (Entry<String, ValueNode> comp : ((CollectionValueNode)resultNode).getCollectionElements().entrySet() ) {
					
					if(comp.getKey().equals(key)) {
						value = comp.getValue();
					}
				}
				
				// For a collection input, the second-level value is set again inside the input's
				// entry for the first key, and the input itself is returned. Any other input is
				// wrapped as {firstKey: resultNode}.
				if(inputValue.getStreamType() ==  TYPE.COLLECTION) {
					
					for (Entry<String, ValueNode> element : ((CollectionValueNode)inputValue).getCollectionElements().entrySet()) {
						
						if(element.getKey().equals(((PrimitiveValueNode)firstComponent).getKey())) {
							
							if(element.getValue().getStreamType() == TYPE.COLLECTION && value != null) {
								((CollectionValueNode)element.getValue()).setNewValue(key, value);
							}
						}						
					}
					
					resultNode = inputValue;
					
				} else {
					resultElements = new HashMap<String, ValueNode>();
					resultElements.put(((PrimitiveValueNode)firstComponent).getKey(), resultNode);
					resultNode = new CollectionValueNode(resultElements);
				}
				return resultNode;
			} else {
				// Parent not fully found: the last key is attached to the deepest node reached.
				// For a/b/c with no a, c is added to the input itself. The whole input is returned.
				if(previousValueNode.getStreamType() == TYPE.COLLECTION) {
					
					((CollectionValueNode)previousValueNode).addElement(((PrimitiveValueNode) last_component).getKey(), rhsValue);
					return inputValue;
				} else {
					
					// If the deepest node reached is not a collection, the result is a new
					// one-entry collection with only the last key, and the input is left as it is.
					HashMap<String,ValueNode> resultElements = new HashMap<String,ValueNode>();
					resultElements.put(((PrimitiveValueNode)last_component).getKey(), rhsValue);
					return new CollectionValueNode(resultElements);
				}
				
			}
		}
	}
	
	/**
	 * With no right side, the left value is returned as it is. Otherwise both sides must be
	 * collections: the right side's entries are put into the map returned for the left side, and
	 * right wins on duplicate keys, so {a:1,b:2} merged with {b:3} gives {a:1,b:3}.
	 */
	public ValueNode evaluateMergeOperation(MergeNode mergeNode, ValueNode inputValue) throws EvaluatorException {
		
		ValueNode lhsValue = evaluateBarQlFunction(mergeNode.getLHS(), inputValue);
		
		if(mergeNode.getRHS() == null){
			return lhsValue;
		} else {
			
		ValueNode rhsValue = evaluateBarQlFunction(mergeNode.getRHS(), inputValue);
				
		HashMap<String, ValueNode> lhsCollectionElements = ((CollectionValueNode)lhsValue).getCollectionElements();
		HashMap<String, ValueNode> rhsCollectionElements = ((CollectionValueNode)rhsValue).getCollectionElements();
		
		@SuppressWarnings("rawtypes")
		Iterator rhsCollectionIterator = rhsCollectionElements.entrySet().iterator();
		while(rhsCollectionIterator.hasNext()){
			@SuppressWarnings("rawtypes")
			Map.Entry pairs = (Map.Entry)rhsCollectionIterator.next();
			lhsCollectionElements.put(pairs.getKey().toString(), (ValueNode)(pairs.getValue()));
		}	
		return new CollectionValueNode(lhsCollectionElements);
		}
	}
	
	/**
	 * Takes the value first and the operation second, the reverse of evaluate(). The operation is
	 * evaluated with valueNode as input. A null valueNode returns that result directly. For a
	 * collection valueNode, the result's entries are copied into valueNode's map, overwriting
	 * keys, and valueNode is returned. A non-collection valueNode is returned unchanged and the
	 * result is dropped.
	 */
	public ValueNode evaluateLogMergeOperation(ValueNode valueNode, AQLNode barQlOperation) throws EvaluatorException {
		ValueNode barQlValueNode = evaluateBarQlFunction(barQlOperation, valueNode);
		
		if (valueNode != null) {
			if (valueNode.getStreamType() == TYPE.COLLECTION){
				for (Entry<String, ValueNode> element : barQlValueNode.getCollectionElements().entrySet()){
		
					valueNode.getCollectionElements().put(element.getKey().toString(), element.getValue());
				}
			}
			return valueNode;
		} else {
			return barQlValueNode;
		}
	}
	
	/**
	 * A non-collection child value is returned as it is. For a collection, each element is turned
	 * back into an AQL node and merged into the running result. The result therefore keeps the
	 * child's own keys and adds every element's entries, so {x:{a:1}, y:{b:2}} becomes {x, y, a:1,
	 * b:2}.
	 */
	public ValueNode evaluateFlattenOperation(FlattenNode flattenNode, ValueNode inputValue) throws EvaluatorException {
		
		AQLNode flattenChildNode = flattenNode.getFlattenChild();
		ValueNode flattenChildValue = evaluateBarQlFunction(flattenChildNode, inputValue);
		ValueNode mergeResult = flattenChildValue;
		
		if (flattenChildValue.getStreamType() == TYPE.COLLECTION) {			
		
		HashMap<String, ValueNode> flattenChildCollection = flattenChildValue.getCollectionElements();		
		
		// Iterates a copy: the merges below add to flattenChildCollection itself.
		@SuppressWarnings("rawtypes")
		Iterator flattenChildIterator = new HashMap<String, ValueNode>(flattenChildCollection).entrySet().iterator();
		// One merge node is reused for every element: its Id left side stands for the running
		// result that is passed as input, and only the right side changes from one element to the
		// next.
		IdNode idNode = new IdNode();
		MergeNode mergeNode = new MergeNode();
		mergeNode.setLHS(idNode);
		
		
		// Each element must evaluate to a collection, because merge casts its right side. On
		// duplicate keys, the element merged last wins, in HashMap iteration order.
		while(flattenChildIterator.hasNext()){
			@SuppressWarnings("rawtypes")
			Map.Entry flattenCollectionElement = (Map.Entry)flattenChildIterator.next();
			mergeNode.setRHS(((ValueNode)flattenCollectionElement.getValue()).toAQLNode());
			mergeResult = evaluateMergeOperation(mergeNode, mergeResult);			
			
		}		
		}
		
		return mergeResult;
	}
	
	/**
	 * Feeds each node's output into the next node from left to right. An empty list returns the
	 * input unchanged.
	 */
	public ValueNode evaluateCompositionOperation(CompositionNode compositionNode, ValueNode inputValue) throws EvaluatorException{
		
		Iterator<AQLNode> compositionIterator = compositionNode.getCompositionNodesList().iterator();
		ValueNode tempOutputValue = inputValue;
		while(compositionIterator.hasNext()){
			tempOutputValue = evaluateBarQlFunction(compositionIterator.next(), tempOutputValue);
		}
		return tempOutputValue;
	}
	
	/**
	 * When the left side has collection elements, the right side runs once for each element, with
	 * that element as input, and the keys are kept. A null result keeps the original element. When
	 * getCollectionElements() returns null, the right side is applied to the whole left value
	 * instead.
	 */
	public ValueNode evaluateMapOperation(MapNode mapNode, ValueNode inputValue) throws EvaluatorException{
		
		ValueNode lhsValue = evaluateBarQlFunction(mapNode.getLHS(), inputValue);
		HashMap<String, ValueNode> lhsCollectionElements = lhsValue.getCollectionElements();
		if (lhsCollectionElements != null) {
			HashMap<String, ValueNode> outputCollectionElements = new HashMap<String,ValueNode>();
			@SuppressWarnings("rawtypes")
			Iterator lhsCollectionIterator = lhsCollectionElements.entrySet().iterator();
			ValueNode keyOutputValue = null;
			while(lhsCollectionIterator.hasNext()){
				@SuppressWarnings("rawtypes")
				Map.Entry collectionElement = (Map.Entry)lhsCollectionIterator.next();
				keyOutputValue = evaluateBarQlFunction(mapNode.getRHS(), (ValueNode)collectionElement.getValue());
				if(keyOutputValue != null){
					outputCollectionElements.put(collectionElement.getKey().toString(), keyOutputValue);
				}
				else{
					outputCollectionElements.put(collectionElement.getKey().toString(), (ValueNode) collectionElement.getValue());
				}
				
				
			}
			return new CollectionValueNode(outputCollectionElements);
		} else {
			return evaluateBarQlFunction(mapNode.getRHS(), lhsValue);
		}
	}
	
	/**
	 * Both operands are evaluated against the same input and must be IntegerPrimitiveValue; for
	 * example, ADD of 2 and 3 gives a new value of 5. A null left side, or an operator type that
	 * is not listed, returns null.
	 */
	public ValueNode evaluatePrimitiveOperation(PrimitiveNode primitiveNode, ValueNode inputValue) throws EvaluatorException {
		
		ValueNode lhsValue = evaluateBarQlFunction(primitiveNode.getLHS(), inputValue);
		ValueNode rhsValue = evaluateBarQlFunction(primitiveNode.getRHS(), inputValue);

		if (lhsValue != null) {
			if (primitiveNode.getpType() == PrimitiveNode.primitiveType.ADD) {
				return new PrimitiveValueNode.IntegerPrimitiveValue(
						((IntegerPrimitiveValue) lhsValue).getIntConstantValue()
								+ ((IntegerPrimitiveValue) rhsValue).getIntConstantValue());
			} else if(primitiveNode.getpType() == PrimitiveNode.primitiveType.SUB) {
				return new PrimitiveValueNode.IntegerPrimitiveValue(
						((IntegerPrimitiveValue) lhsValue).getIntConstantValue()
								- ((IntegerPrimitiveValue) rhsValue).getIntConstantValue());				
			} else if(primitiveNode.getpType() == PrimitiveNode.primitiveType.MULT) {
				return new PrimitiveValueNode.IntegerPrimitiveValue(
						((IntegerPrimitiveValue) lhsValue).getIntConstantValue()
								* ((IntegerPrimitiveValue) rhsValue).getIntConstantValue());
			} else if(primitiveNode.getpType() == PrimitiveNode.primitiveType.DIV) {
				return new PrimitiveValueNode.IntegerPrimitiveValue(
						((IntegerPrimitiveValue) lhsValue).getIntConstantValue()
								/ ((IntegerPrimitiveValue) rhsValue).getIntConstantValue());
			}

		}
		return null;

	}

/**
 * The condition is used as a value and is not evaluated. Each entry of the left side's collection
 * is kept, under its key, when compareValues accepts its value, so the left side must evaluate to
 * a collection with elements.
 */
public ValueNode evaluateFilterOperation(FilterNode filterNode, ValueNode inputValue) throws EvaluatorException{
		
		ValueNode lhsValue = evaluateBarQlFunction(filterNode.getLHS(), inputValue);
		ValueNode filterCondition = filterNode.getConditionParameter();
		HashMap<String, ValueNode> returnCollection = new HashMap<String,ValueNode>();
		filterCondition.getCollectionElements();
		String elementName;
		ValueNode elementValue = null;
		@SuppressWarnings("rawtypes")
		Iterator lhsCollectionIterator = lhsValue.getCollectionElements().entrySet().iterator();
		while(lhsCollectionIterator.hasNext()){
			@SuppressWarnings("rawtypes")
			Map.Entry collectionElement = (Map.Entry)lhsCollectionIterator.next();
			elementValue = (ValueNode)collectionElement.getValue();
			elementName = collectionElement.getKey().toString();
			if (filterCondition.compareValues(elementValue)) {
				
					returnCollection.put(elementName, elementValue);
				 
			}
		}	
		return new CollectionValueNode(returnCollection);
	}
	
	/**
	 * Ignores the node and sums the integer values of the input's elements: {a:2, b:5} gives 7,
	 * and an empty collection gives 0. Every element must be an IntegerPrimitiveValue.
	 */
	public ValueNode evaluateAggregateOperation(AggregateNode aggregateNode, ValueNode inputValue){
		
		@SuppressWarnings("rawtypes")
		Iterator inputCollectionIterator = inputValue.getCollectionElements().entrySet().iterator();
		int outputValue = 0;
		while(inputCollectionIterator.hasNext()){
			@SuppressWarnings("rawtypes")
			Map.Entry collectionElement = (Map.Entry)inputCollectionIterator.next();
			outputValue += ((IntegerPrimitiveValue)collectionElement.getValue()).getIntConstantValue();
		}
		return new IntegerPrimitiveValue(outputValue);
	}
	
	/**
	 * Walks string keys separated by slashes. Empty segments from leading or doubled slashes are
	 * skipped, so "/a/b" on {a:{b:1}} yields 1. A missing key, or reaching a node that has no
	 * collection elements, returns null.
	 */
	public static ValueNode dereferencePath(String path, ValueNode value) {

		for (String k : path.split("/")) {

			if (value == null)
				return null;

			if (!k.equals("")) {
				HashMap<String, ValueNode> ce = value.getCollectionElements();

				if (ce == null) {
					return null;
				}

				value = ce.get(k);
			}
		}

		return value;
	}

	/**
	 * Static entry point that uses the shared instance.
	 */
	public static ValueNode evaluate(AQLNode op, ValueNode value) throws EvaluatorException {
		return getSharedEvaluator().evaluateBarQlFunction(op, value);
	}

}
