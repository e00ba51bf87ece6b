/*
 * Models the literal leaves of the AQL tree: keys, integer constants and string constants, each a
 * nested subclass of this abstract base. The constructor that takes an operation type sets the
 * stream type, KEY for keys and CONSTANT for the rest. Each subclass's compareValues checks that
 * stream type, then the primitive type, before it casts the target and compares raw values. toJSON
 * emits the bare value, toAQLNode builds a new node holding the same value, and equals matches
 * only nodes of the same subclass with equal values.
 */
package org.bratanix.aql.plan;

import java.util.HashMap;

import org.bratanix.util.StringUtils;

import us.monoid.json.JSONException;
import us.monoid.json.JSONWriter;

/**
 * Root class for primitive nodes in the AQL AST
 **/
public abstract class PrimitiveValueNode extends AQLNode.Leaf implements ValueNode {

	/**
	 * Finer kind of a primitive, reported by getPrimitiveType; compareValues uses it to tell
	 * integer from string constants, which share the CONSTANT stream type.
	 */
	public enum primitiveType {KEY, INTCONSTANT, STRCONSTANT};

	/**
	 * Set by the constructor that takes an operation type: KEY for a key, CONSTANT for the other
	 * literals, as compareValues expects; the no-argument constructor leaves it null.
	 */
	public ValueNode.TYPE streamType;

	public PrimitiveValueNode() {

	}

	public PrimitiveValueNode(operationType oType) {
		super(oType);
		streamType = oType == operationType.KEY ? ValueNode.TYPE.KEY : ValueNode.TYPE.CONSTANT;
	}

	public abstract String getKey();

	/**
	 * Base nodes have no printable form; toString turns this null into "(???)".
	 */
	@Override
	public String printNode() {
		return null;
	}

	@Override
	public ValueNode.TYPE getStreamType() {
		return streamType;
	}

	/**
	 * Primitives hold no nested elements, so both the key lookup and the element map yield null.
	 */
	@Override
	public ValueNode findElement(PrimitiveValueNode keyValueNode) {
		return null;
	}

	@Override
	public HashMap<String,ValueNode> getCollectionElements() {
		return null;
	}

	/**
	 * Falls back to "(???)" when printNode gives null, for example a key node whose keyValue was
	 * never set.
	 */
	public String toString() {
		String tempString = printNode();
		if (tempString == null) {
			tempString = "(???)";
		}
		return tempString;
	}

	public abstract primitiveType getPrimitiveType();


	/**
	 * Key leaf named by a string, with stream type KEY; SubScriptNode builds one of these for the
	 * right side of each path step.
	 */
	public static class KeyPrimitiveValue extends PrimitiveValueNode {

		protected String keyValue;
		protected primitiveType pType;
		
		public KeyPrimitiveValue() {
			super(operationType.KEY);
			pType = primitiveType.KEY;
		}

		public KeyPrimitiveValue(String keyValue) {
			super(operationType.KEY);
			this.keyValue = keyValue;
			pType = primitiveType.KEY;
		}

		@Override
		public primitiveType getPrimitiveType() {
			return pType;
		}
		
		@Override
		public String getKey() {
			return keyValue;
		}

		public String getKeyValue() {
			return keyValue;
		}

		public void setKeyValue(String keyValue) {
			this.keyValue = keyValue;
		}

		public String printNode() {
			return keyValue;
		}

		/**
		 * Returns true only when both sides report stream type KEY and their names are equal; the
		 * target is then cast to KeyPrimitiveValue, so it must be one. Any other pairing logs to
		 * standard error and returns false.
		 */
		@Override
		public boolean compareValues(ValueNode targetValue) {
			if (this.getStreamType() == ValueNode.TYPE.KEY && targetValue.getStreamType() == ValueNode.TYPE.KEY) {
				if (this.getKeyValue().equals(((KeyPrimitiveValue) targetValue).getKeyValue()))
					return true;
				else
					return false;
			}
			else {
				System.err.println("Comparison error in the key primitive value");
				return false;
			}
		}

		@Override
		public AQLNode toAQLNode() {
			return new KeyPrimitiveValue(this.getKeyValue());
		}

		@Override
		public void toJSON(JSONWriter json) throws JSONException {
			json.value(keyValue);
		}

		@Override
		public Object toJSON() {
			return keyValue;
		}

		/**
		 * Compares names only; a node of another subclass with the same text, such as a string
		 * constant, is never equal.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof KeyPrimitiveValue))
				return false;
			else {
				return keyValue.equals(((KeyPrimitiveValue) o).keyValue);
			}
		}


	}

	/**
	 * Integer literal with stream type CONSTANT; its pType is fixed at INTCONSTANT by the field
	 * initializer.
	 */
	public static class IntegerPrimitiveValue extends PrimitiveValueNode {
		protected int intConstantValue;
		protected primitiveType pType = primitiveType.INTCONSTANT;
		protected operationType oType;

		public IntegerPrimitiveValue() {
			super(operationType.CONSTANT);
		}

		public IntegerPrimitiveValue(int intConstantValue) {
			super(operationType.CONSTANT);
			this.intConstantValue = intConstantValue;
		}

		@Override
		public primitiveType getPrimitiveType() {
			return pType;
		}

		public int getIntConstantValue() {
			return intConstantValue;
		}

		public void setIntConstantValue(int intConstantValue) {
			this.intConstantValue = intConstantValue;
		}

		@Override
		public String getKey() {
			// getKey and printNode both give the decimal text, so 42 becomes "42".
			return Integer.valueOf(intConstantValue).toString();
		}

		@Override
		public String printNode() {
			return intConstantValue + "";
		}

		/**
		 * Accepts only a CONSTANT target whose primitive type is INTCONSTANT; comparing the
		 * integer 3 with the string "3" logs an error and returns false.
		 */
		@Override
		public boolean compareValues(ValueNode targetValue) {
			if (targetValue.getStreamType() == ValueNode.TYPE.CONSTANT) {
				if (((PrimitiveValueNode) targetValue).getPrimitiveType() == primitiveType.INTCONSTANT)
					return (this.getIntConstantValue() == ((IntegerPrimitiveValue) targetValue).getIntConstantValue());
				else {
					System.err.println("Comparison error in the Integer Constant Value");
					return false;
				}
			}
			else {
				System.err.println("Comparison error in the Integer Constant Value");
				return false;
			}
		}

		@Override
		public AQLNode toAQLNode() {
			return new IntegerPrimitiveValue(this.getIntConstantValue());
		}

		@Override
		public void toJSON(JSONWriter json) throws JSONException {
			json.value(intConstantValue);
		}

		@Override
		public Object toJSON() {
			// Boxes the value so the JSON side receives an Integer object.
			return new Integer(intConstantValue);
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof IntegerPrimitiveValue))
				return false;
			else {
				return intConstantValue == ((IntegerPrimitiveValue) o).intConstantValue;
			}
		}


	}

	/**
	 * String literal; STRING is not KEY, so the base constructor gives it stream type CONSTANT,
	 * which is what compareValues checks.
	 */
	public static class StringPrimitiveValue extends PrimitiveValueNode {
		protected String value;
		protected primitiveType pType = primitiveType.STRCONSTANT;
		protected operationType oType;

		public StringPrimitiveValue() {
			super(operationType.STRING);
		}

		public StringPrimitiveValue(String value) {
			super(operationType.STRING);
			this.value = value;
		}

		@Override
		public String getKey() {
			return value;
		}

		@Override
		public String printNode() {
			// Unlike getKey, which returns the raw text, the printed form is escaped by
			// StringUtils and wrapped in double quotes.
			return "\""+StringUtils.escapeString(value)+"\"";
		}

		@Override
		public primitiveType getPrimitiveType() {
			return primitiveType.STRCONSTANT;
		}

		public String getStrConstantValue() {
			return value;
		}

		public void setStrConstantValue(String value) {
			this.value = value;
		}

		@Override
		public void toJSON(JSONWriter json) throws JSONException {
			json.value(value);
		}

		@Override
		public Object toJSON() {
			return value;
		}

		@Override
		public AQLNode toAQLNode() {
			return new StringPrimitiveValue(this.getStrConstantValue());
		}

		/**
		 * Same checks as the integer case, but it requires STRCONSTANT and compares with
		 * String.equals, so case matters: "a" and "A" differ.
		 */
		@Override
		public boolean compareValues(ValueNode targetValue) {
			if (targetValue.getStreamType() == ValueNode.TYPE.CONSTANT) {
				if (((PrimitiveValueNode) targetValue).getPrimitiveType() == primitiveType.STRCONSTANT)
					return this.getStrConstantValue().equals(((StringPrimitiveValue) targetValue).getStrConstantValue());
				else {
					System.err.println("Comparison error in the Integer Constant Value");
					return false;
				}
			}
			else {
				System.err.println("Comparison error in the Integer Constant Value");
				return false;
			}
		}


		/**
		 * Equality uses the stored text only.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof StringPrimitiveValue))
				return false;
			else {
				return value.equals( ((StringPrimitiveValue) o).value);
			}
		}



	}
}
