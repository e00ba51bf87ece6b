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
	public void pasteAtTheEndPrintsTheInsert() throws Exception {
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Notepad pad = new Notepad();
			SwingUtilities.invokeAndWait(() -> {
				for (String c : new String[] { "a", "b", "c", "d" }) {
					pad.tx.replaceSelection(c);
				}
				pad.tx.select(0, 2);
				pad.new Copy().actionPerformed(null);
				pad.tx.setCaretPosition(4);
				pad.new Paste().actionPerformed(null);
			});
			pad.dispose();
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString(), out.toString().endsWith("I4 ab,Size2\nI4:=ab;I*:=I4+2\n"));
	}
}
