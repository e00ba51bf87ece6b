/*
 * Drives a Notepad's text component and its Copy, Paste and Cut actions, and captures standard
 * output to check the operations the edits print. Assume skips the test when there is no display.
 */
package org.bratanix.examples.text;

import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Needs a display (xvfb-run gives one); skipped without.
 */
public class NotepadTest {

	@Test
	public void editsPrintTheirOperations() throws Exception {
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Notepad pad = new Notepad();
			// invokeAndWait runs the edits on the Swing event thread and waits for them, so all
			// output is in place before the check.
			SwingUtilities.invokeAndWait(() -> {
				for (String c : new String[] { "a", "b", "c", "d" }) {
					pad.tx.replaceSelection(c);
				}
				pad.tx.select(0, 2);
				pad.new Copy().actionPerformed(null);
				pad.tx.setCaretPosition(4);
				pad.new Paste().actionPerformed(null);
				// Both past the tracked inserts, since the paste is one entry.
				pad.new Paste().actionPerformed(null);
				pad.tx.replaceSelection("x");
				// Nothing selected: the clipboard keeps "ab".
				pad.new Cut().actionPerformed(null);
				pad.new Copy().actionPerformed(null);
				pad.new Paste().actionPerformed(null);
			});
			pad.dispose();
		} finally {
			System.setOut(stdout);
		}
		// With "abcd" typed the caret is at 4: the first paste inserts "ab" at 4, the second at 6,
		// x goes to 8, and the final paste lands at 9, after the Cut and Copy did nothing.
		assertTrue(out.toString(), out.toString().endsWith("I4 ab,Size2\nI4:=ab;I*:=I4+2\nI6 ab,Size2\nI6:=ab;I*:=I6+2\nI8:=x\nI9 ab,Size2\nI9:=ab;I*:=I9+2\n"));
	}
}
