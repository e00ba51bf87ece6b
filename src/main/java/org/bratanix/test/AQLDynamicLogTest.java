/*
 * Checks the AQL test cases against the in-memory Evaluator and against DynamicLog, requiring the
 * log to reach the same final value as direct evaluation.
 */
package org.bratanix.test;

import org.bratanix.aql.evaluator.Evaluator;
import org.bratanix.aql.plan.AQLNode;
import org.bratanix.aql.plan.ValueNode;
import org.bratanix.log.AQLDatum;
import org.bratanix.log.AQLFunction;
import org.bratanix.log.AQLSlice;
import org.bratanix.log.DynamicLog;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.JUnit4;

@RunWith(JUnit4.class)
public class AQLDynamicLogTest {

	public Evaluator eval;

	public AQLDynamicLogTest() {
		eval = new Evaluator();
	}

	/**
	 * Feeds each command the value produced by the one before, starting from null, and returns the
	 * last value.
	 */
	public ValueNode evaluate(AQLNode[] testCmds) throws Exception {
		ValueNode v = null;

		for (AQLNode aql : testCmds) {
			v = eval.evaluate(aql, v);
		}

		return v;
	}

	/**
	 * Passes as long as every case evaluates without throwing; no result is compared.
	 */
	@Test
	public void evaluationTest() throws Exception {
		int i = 0;
		for (AQLTestCases.TestCase test : AQLTestCases.getTestCases()) {
			i ++;
			evaluate(test.getParsed());
		}
	}

	@Test
	public void logTest() throws Exception {
		int i = 0;
		for (AQLTestCases.TestCase test : AQLTestCases.getTestCases()) {
			// A fresh log for each case keeps earlier cases' writes out of the evaluated state.
			DynamicLog log = new DynamicLog();
			i ++;
			for (AQLNode cmd : test.getParsed()) {
				log.append(new AQLFunction(cmd));
			}

			// An empty slice path evaluates the whole log, and the result is compared with
			// getExpected.
			ValueNode found = ((AQLDatum) log.eval(new AQLSlice(""))).v;

			Assert.assertEquals("Log Eval: " + test.getTitle(), test.getExpected(), found);
		}
	}
}
