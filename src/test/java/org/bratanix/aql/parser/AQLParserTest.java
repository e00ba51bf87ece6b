/*
 * Turns AQL text into path operations, appends each one to a fresh DynamicLog and evaluates the
 * whole log at the root slice, then compares entries with values read from JSON text. The later
 * tests check that printing and parsing again gives the same text, and which exception each kind
 * of bad input raises.
 */
package org.bratanix.aql.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.bratanix.aql.plan.AQLNode;
import org.bratanix.aql.plan.ValueNode;
import org.bratanix.log.AQLDatum;
import org.bratanix.log.AQLFunction;
import org.bratanix.log.AQLSlice;
import org.bratanix.log.DynamicLog;
import org.junit.Test;

/**
 * Each form is parsed, appended to a fresh log as Astral does with an init file, and the log's
 * value is checked against literal values.
 */
public class AQLParserTest {

	static ValueNode run(String... ops) throws Exception {
		DynamicLog log = new DynamicLog();
		AQLParser p = new AQLParser(String.join("\n", ops));
		AQLNode op;
		// pathOperation gives null once the input is used up, so every operation is appended,
		// including several on one line or after ';'.
		while ((op = p.pathOperation()) != null) {
			log.append(new AQLFunction(op));
		}
		// The empty slice selects the root, which holds every top-level key written.
		return ((AQLDatum) log.eval(new AQLSlice(""))).v;
	}

	static ValueNode value(String json) throws Exception {
		return JSONConverter.toValueNode(new StringReader(json));
	}

	static ValueNode at(ValueNode v, String key) {
		return v.getCollectionElements().get(key);
	}

	@Test
	public void arithmetic() throws Exception {
		// D: 3*4=12, 2+12=14, then 14 - -1 = 15, which shows operator precedence and unary minus.
		ValueNode v = run("/A := 2", "/B := 2", "/C := id.A+id.B", "/D := 2 + 3 * 4 - -1");
		assertEquals(value("4"), at(v, "C"));
		assertEquals(value("15"), at(v, "D"));
	}

	@Test
	public void mapUsesTheRestAsFunction() throws Exception {
		// The function after "using" runs on each element: B goes from 20 to 21 and C from 19 to
		// 20.
		ValueNode v = run("/A := {}", "/A/B := 20", "/A/C := 19", "/A := map (id.A) using id + 1");
		assertEquals(value("{B: 21, C: 20}"), at(v, "A"));
	}

	@Test
	public void compositionWithAggregate() throws Exception {
		// agg over the composed collection sums 1+2+3 = 6.
		ValueNode v = run("/S := {x := 1, y := 2, z := 3}", "/T := ( id.S o agg )");
		assertEquals(value("6"), at(v, "T"));
	}

	@Test
	public void mergeRightOverwritesLeft() throws Exception {
		// On a shared key the right side wins: a becomes 2 in N.
		ValueNode v = run("/M := ( {a := 1} <= {b := 2} )", "/N := ( {a := 1, b := 1} <= {a := 2} )");
		assertEquals(value("{a: 1, b: 2}"), at(v, "M"));
		assertEquals(value("{a: 2, b: 1}"), at(v, "N"));
	}

	@Test
	public void stringWithQuotes() throws Exception {
		ValueNode v = run("/N := \"say \\\"hi\\\" \\\\ \\u00e9\"");
		assertEquals(value("'say \"hi\" \\\\ \u00e9'"), at(v, "N"));
	}

	@Test
	public void referenceInComposition() throws Exception {
		ValueNode v = run("/A := 7", "/R := ( ref o id.A )");
		assertEquals(value("7"), at(v, "R"));
	}

	@Test
	public void nestedPathsAndSubscripts() throws Exception {
		ValueNode v = run("/S := {x := {y := 5}}", "/S/x/z := id.S.x.y * 2", "/V := (id.S.x).z", "/S/q/u := 3");
		// S has no q, so u goes into S, the deepest node reached.
		assertEquals(value("{x: {y: 5, z: 10}, u: 3}"), at(v, "S"));
		// V reads z, which was written as y*2 = 5*2 = 10.
		assertEquals(value("10"), at(v, "V"));
	}

	@Test
	public void filterKeepsMatchingElements() throws Exception {
		// filter keeps the elements equal to the pattern; no element of P has age 50, so R is
		// empty.
		ValueNode v = run("/P := {a := {age := 30}, b := {age := 40}}", "/Q := filter id.P using {age := 30}",
				"/L := {a := \"x\", b := \"y\"}", "/M := filter id.L using \"x\"", "/R := filter id.P using {age := 50}");
		assertEquals(value("{a: {age: 30}}"), at(v, "Q"));
		assertEquals(value("{}"), at(v, "R"));
		assertEquals(value("{a: 'x'}"), at(v, "M"));
	}

	@Test
	public void flattenAddsInnerEntries() throws Exception {
		ValueNode v = run("/F := {x := {a := 1}, y := {b := 2}}", "/G := flatten id.F");
		// flatten keeps the outer entries and adds the entries of each inner collection beside
		// them.
		assertEquals(value("{x: {a: 1}, y: {b: 2}, a: 1, b: 2}"), at(v, "G"));
	}

	@Test
	public void severalOperationsOnALineAndAfterSemicolons() throws Exception {
		// B keeps 2, the value it had when it was written, although A later becomes 5.
		ValueNode v = run("/A := 1; /B := id.A + 1;", "/A := 5");
		assertEquals(value("{A: 5, B: 2}"), v);
	}

	@Test
	public void printedOperationsReadBackEqual() throws Exception {
		// One entry a singleton: several print in no fixed order.
		String[] ops = { "/ := 1", "/A/1 := -3", "/A := {}", "/A := {k:=\"q\\\"\\\\\"}", "/A := {l:={m:=1}}",
				"/A := ( map ((id.A).B) using ( id * 2 ) )", "/A := ( ( ref o agg ) <= {a:=( 1 - 2 )} )",
				"/A := ( filter (id.P) using {age:={n:=-1}} )", "/A := ( filter (id.P) using {s:=\"x\"} )", "/A := ( filter id using 3 )",
				"/A := (( flatten (id.F) ).a)" };
		for (String op : ops) {
			String printed = AQLParser.parsePathOperation(op).toString();
			// Print, parse again and print again: the two printed forms must match, while the
			// original text may differ.
			assertEquals(op, printed, AQLParser.parsePathOperation(printed).toString());
		}
		// The printer puts parentheses around both the composition and the sum.
		assertEquals("( ( id o agg ) + 1 )", AQLParser.parseOperation("(id o agg) + 1").toString());
	}

	@Test
	public void errors() throws Exception {
		// Input holding only whitespace gives null rather than an error.
		assertNull(new AQLParser(" \n").pathOperation());
		try {
			AQLParser.parseOperation("{ a := }");
			fail();
		} catch (ParseException e) {
			// A syntax error raises ParseException, and its message names the expected "(" token.
			assertTrue(e.getMessage(), e.getMessage().contains("\"(\""));
		}
		try {
			AQLParser.parsePathOperation("/A := 1 # 2");
			fail();
		} catch (TokenMgrError e) {
			// An unknown character such as '#' fails in the lexer with TokenMgrError, not with
			// ParseException.
			assertTrue(e.getMessage(), e.getMessage().contains("'#'"));
		}
	}
}
