/*
 * Replays each AQL test case through the HTTP server, one parameterized run per case. Each
 * assignment is sent as a request body to its path, and the root value is then checked against
 * direct evaluation.
 */
package org.bratanix.test;

import java.util.Collection;

import org.bratanix.aql.plan.AQLNode;
import org.bratanix.aql.plan.AssignmentNode;
import org.bratanix.log.DynamicLog;
import org.bratanix.server.AstralHttpServer;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import us.monoid.web.Resty;

@RunWith(Parameterized.class)
public class AQLHTTPServerTest {

	static int port = 8000;
	/**
	 * One server is started for the whole class and reused across runs; resetServer only swaps its
	 * handler.
	 */
	static AstralHttpServer server = null;
	static int id = 0;
	AQLTestCases.TestCase testCase;

	@Parameterized.Parameters
	public static Collection<Object[]> data() {
		return AQLTestCases.getTestCasesAsParameters();
	}

	public AQLHTTPServerTest(AQLTestCases.TestCase testCase) {
		this.testCase = testCase;
	}

	@Before
	public void resetServer() throws Exception {
		id = 0;
		if (server == null) {
			server = new AstralHttpServer(port);
			server.start();
		} else {
			server.removeHandler("/");
		}

		DynamicLog log = new DynamicLog();
		// A new, empty DynamicLog under "/" gives each case its own state, which is why id
		// restarts at 0.
		server.addStateHandler("/", log);
	}

	public static String getServer() {
		return "http://localhost:" + port;
	}

	@Test
	public void runTest() throws Exception {
		String path, op, ret;

		for (AQLNode cmd : testCase.getParsed()) {
			id++;
			path = ((AssignmentNode) cmd).getAssignmentPath().toString();
			op = ((AssignmentNode) cmd).getAssignmentOperation().toString();
			ret = new Resty().text(getServer() + path, Resty.content(op)).toString();

			// Expects the plain-text success body, with timestamps numbered 1, 2, 3 and so on for
			// each fresh log; for example, the third command of a case must return "timestamp 3".
			Assert.assertEquals(testCase.getTitle() + ":" + id, "timestamp " + id, ret);
		}

		// No m= option is sent, so the server answers in VALUE form, which is the toString of the
		// stored value.
		String value = new Resty().text(getServer()).toString();
		Assert.assertEquals(testCase.getTitle() + ":final", testCase.getExpected().toString(), value);

	}
}
