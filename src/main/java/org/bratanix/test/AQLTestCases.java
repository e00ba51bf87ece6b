/*
 * Holds a static list of AQL test cases, each a title plus command lines. The list is filled when
 * the class loads, from two inline cases and from every file under test/aql. Tests read it through
 * getTestCases or, for JUnit's Parameterized runner, through getTestCasesAsParameters.
 */
package org.bratanix.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.bratanix.aql.EvaluatorException;
import org.bratanix.aql.evaluator.Evaluator;
import org.bratanix.aql.parser.AQLParser;
import org.bratanix.aql.parser.ParseException;
import org.bratanix.aql.plan.AQLNode;
import org.bratanix.aql.plan.ValueNode;

public class AQLTestCases {
	public static class TestCase {
		String title;
		String[] cmds;

		public TestCase(String title, String[] cmds) {
			this.title = title;
			this.cmds = cmds;
		}

		public String[] getCmds() {
			return cmds;
		}

		/**
		 * Re-parses the stored text on every call, each line as one path operation such as "/A :=
		 * 2", so callers get fresh nodes each time.
		 */
		public AQLNode[] getParsed() throws ParseException {
			AQLNode[] parsed = new AQLNode[this.cmds.length];
			for (int i = 0; i < this.cmds.length; i++) {
				parsed[i] = new AQLParser(this.cmds[i]).pathOperation();
			}
			return parsed;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * Builds the reference result by running all commands through a new Evaluator, each step
		 * taking the previous value and the first starting from null.
		 */
		public ValueNode getExpected() throws ParseException, EvaluatorException {
			ValueNode v = null;
			Evaluator eval = new Evaluator();

			for (AQLNode cmd : this.getParsed()) 
				v = eval.evaluate(cmd, v);

			return v;
		}

	}

	static ArrayList<TestCase> testCases = new ArrayList<TestCase>();
	
	static {
		registerTestCase("PrimitiveTest1", new String[] { 
			"/A := 2",
			"/B := 2",
			"/C := id.A+id.B",
		});

		registerTestCase("PrimitiveTest2", new String[] { 
			"/A := {}",
			"/A/B := 20",
			"/A/C := 19",
			"/A := map (id.A) using id + 1",
			"/A/D := map (id.A) using id + 1"
		});

		// Each file becomes one case titled by its file name, with each line as one command.
		for (File f : new File("test/aql").listFiles()) {
			loadTestCase(f);
		}
	}
	
	
	public static Collection<TestCase> getTestCases() {
		return testCases;
	}

	/**
	 * Wraps each case in a one-element array, which matches the single TestCase constructor
	 * argument that the Parameterized runner passes.
	 */
	public static Collection<Object[]> getTestCasesAsParameters() {
		ArrayList<Object[]> cases = new ArrayList<Object[]>();
		for (TestCase test: getTestCases()) {
			cases.add(new Object[] {test});
		}
		return cases;
	}

	public static void registerTestCase(String title, String[] cmds) {
		registerTestCase(new TestCase(title, cmds));
	}

	public static void registerTestCase(TestCase testCase) {
		testCases.add(testCase);
	}
	
	public static void loadTestCase(File f) {
		loadTestCase(f.getName(), f);
	}
	
	public static void loadTestCase(String title, File f) {
		try (BufferedReader r = new BufferedReader(new FileReader(f))) {
			ArrayList<String> lines = new ArrayList<String>();
			String line;
			while ((line = r.readLine()) != null) 
				lines.add(line);
			registerTestCase(title, lines.toArray(new String[0]));
		} catch (IOException e) {
			// A file that cannot be read stops the JVM with status -1 while the class is loading.
			e.printStackTrace();
			System.exit(-1);
		}
	}
}
