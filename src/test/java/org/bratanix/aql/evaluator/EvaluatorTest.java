/*
 * Evaluates hand-built plan nodes with a null input and compares the results with integer value
 * nodes; the division case also checks the printed form, and that 7 / 2 gives 3 because integer
 * division drops the remainder.
 */
package org.bratanix.aql.evaluator;

import static org.junit.Assert.assertEquals;

import org.bratanix.aql.plan.PrimitiveNode;
import org.bratanix.aql.plan.PrimitiveValueNode;
import org.bratanix.aql.plan.ViewWrite;
import org.junit.Test;

public class EvaluatorTest {

	@Test
	public void viewWriteEvaluatesItsOperation() throws Exception {
		ViewWrite write = new ViewWrite();
		write.setBarQlOperation(new PrimitiveValueNode.IntegerPrimitiveValue(3));
		assertEquals(new PrimitiveValueNode.IntegerPrimitiveValue(3), Evaluator.evaluate(write, null));
	}

	@Test
	public void divisionPrintsAndEvaluates() throws Exception {
		PrimitiveNode div = new PrimitiveNode(PrimitiveNode.primitiveType.DIV);
		div.setLHS(new PrimitiveValueNode.IntegerPrimitiveValue(7));
		div.setRHS(new PrimitiveValueNode.IntegerPrimitiveValue(2));
		assertEquals("( 7 / 2 )", div.toString());
		assertEquals(new PrimitiveValueNode.IntegerPrimitiveValue(3), Evaluator.evaluate(div, null));
	}
}
