/*
 * Holds an integer range as two IntegerPrimitiveValue bounds, set through the constructor or the
 * setters.
 */
package org.bratanix.aql.plan;

/**
 * Represents a range in the dataflow AST
 **/
public class RangeNode extends AQLNode.Leaf {

	protected PrimitiveValueNode.IntegerPrimitiveValue startPoint;
	protected PrimitiveValueNode.IntegerPrimitiveValue endPoint;

	public RangeNode() {
		super(operationType.RANGE);
	}

	public RangeNode(PrimitiveValueNode.IntegerPrimitiveValue startPoint, PrimitiveValueNode.IntegerPrimitiveValue endPoint) {
		super(operationType.RANGE);
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	public void setStartPoint(PrimitiveValueNode.IntegerPrimitiveValue startPoint) {
		this.startPoint = startPoint;
	}

	public void setEndPoint(PrimitiveValueNode.IntegerPrimitiveValue endPoint) {
		this.endPoint = endPoint;
	}

	public PrimitiveValueNode.IntegerPrimitiveValue getStartPoint() {
		return startPoint;
	}

	public PrimitiveValueNode.IntegerPrimitiveValue getEndPoint() {
		return endPoint;
	}

	/**
	 * Both bounds must be set first; a start of 1 and an end of 5 print as [1:5].
	 */
	public String toString() {
		return "[" + this.getStartPoint().getIntConstantValue() + ":" + this.getEndPoint().getIntConstantValue() + "]";
	}
}
