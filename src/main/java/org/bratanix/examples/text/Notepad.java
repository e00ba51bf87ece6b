/*
 * Runs a small AWT text editor with a Swing text area and an Edit menu for cut, copy and paste
 * through the system clipboard. It listens to the document and prints each typed character, cut
 * and paste to standard output as operations of the form "I<pos>:=text" and "I*:=I<pos>±n". It
 * also records single-character inserts and pastes in ar. Closing the window ends the process.
 */
package org.bratanix.examples.text;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class Notepad extends Frame implements DocumentListener {
	String filename;
	JTextArea tx;
	
	/**
	 * The system clipboard is shared with other applications, so Paste may receive content that is
	 * not text.
	 */
	Clipboard clip = getToolkit().getSystemClipboard();
	/**
	 * Counts the single-character inserts seen by insertUpdate; it only grows, since cuts and
	 * removals never lower it.
	 */
	int totalPos = 0;
	/**
	 * One char array per tracked insert, placed at the position where it was inserted, or at the
	 * end when that position lies beyond the tracked inserts (a paste is one entry).
	 */
	ArrayList<char[]> ar = new ArrayList<char[]>();
	
	Notepad() {

		setLayout(new GridLayout(1, 1));
		
		tx = new JTextArea();
		add(tx);
		tx.getDocument().addDocumentListener(this);
		MenuBar mb = new MenuBar();
		
		Menu E = new Menu("Edit");
		
		MenuItem cut = new MenuItem("Cut");
		MenuItem copy = new MenuItem("Copy");
		MenuItem paste = new MenuItem("Paste");
		cut.addActionListener(new Cut());
		E.add(cut);
		copy.addActionListener(new Copy());
		E.add(copy);
		paste.addActionListener(new Paste());
		E.add(paste);
		mb.add(E);
		setMenuBar(mb);
		addMouseListener(new myMouse());

		addWindowListener(new mylistener());
		
	}

	class myMouse extends MouseAdapter {
		
		public void mouseClicked(MouseEvent me) {
		}
		
	}
	
	class mylistener extends WindowAdapter {
	 	 
		public void windowClosing(WindowEvent e) {
			// Exits the whole JVM, not only this frame.
			System.exit(0);
		}
		 	 
	}
	
	
	class Cut implements ActionListener {
	
		public void actionPerformed(ActionEvent e) {
			String sel = tx.getSelectedText();
			// Nothing selected: nothing to cut, and the clipboard is kept.
			if (sel == null)
				return;
			// Read before the selection is removed, so the printed position is where the caret was
			// at cut time.
			int runningPos = tx.getCaretPosition();
			StringSelection ss = new StringSelection(sel);
			clip.setContents(ss, ss);
			tx.replaceRange("", tx.getSelectionStart(), tx.getSelectionEnd());
			System.out.println(runningPos + "" + sel + ",Size" + sel.length());
			// Reports that later positions shift back by the cut length, for example "I*:=I4-3"
			// after cutting three characters with the caret at 4.
			System.out.println("I*:=I" + runningPos + "-" + sel.length());
			
		}
	
	}
	
	class Copy implements ActionListener {
	
		public void actionPerformed(ActionEvent e) {
			String sel = tx.getSelectedText();
			if (sel == null)
				return;
			StringSelection clipString = new StringSelection(sel);
			clip.setContents(clipString, clipString);
			System.out.println("I" + tx.getCaretPosition() + " " + sel
					+ ",Size" + sel.length());
			
		}
		
	}
	
	class Paste implements ActionListener {
	
		public void actionPerformed(ActionEvent e) {
			Transferable cliptran = clip.getContents(Notepad.this);
			// Taken before the clipboard text replaces the selection.
			int runningPos = tx.getCaretPosition();
			try {
				String sel = (String) cliptran.getTransferData(DataFlavor.stringFlavor);
				tx.replaceRange(sel, tx.getSelectionStart(), tx.getSelectionEnd());
				// The pasted text went in at runningPos; the caret is now after it.
				ar.add(Math.min(runningPos, ar.size()), sel.toCharArray());
				System.out.println("I" + runningPos + " " + sel + ",Size" + sel.length());
				// For "ab" pasted at 2, this prints "I2:=ab;I*:=I2+2".
				System.out.println("I" + runningPos + ":=" + sel + ";I*:=I" + runningPos + "+" + sel.length());
			} 
			catch (Exception exc) {
				// Any exception, including clipboard content without a string flavor, is caught
				// here and only this message is printed.
				System.out.println("Its not a string");
			}
			
		}
		
	}
	
	public static void main(String args[]) {
		Frame f = new Notepad();
		f.setSize(500, 500);
		f.setTitle("Laasie Note");
		f.setVisible(true);
		
	}

	public void changedUpdate(DocumentEvent e) {
	}

	public void insertUpdate(DocumentEvent ev) {
		// Inserts of any other length are ignored here; only the Paste action records a
		// multi-character insert in ar.
		if (ev.getLength() != 1) {
			return;
		}
		
		int runningPos = tx.getCaretPosition();
		try {
			// The inserted character is read at the caret position.
			String content = tx.getText(runningPos, 1);
			if (content.compareTo("\n") == 0)
			{
				System.out.println(runningPos + "/n");
			}

			ar.add(Math.min(runningPos, ar.size()), content.toCharArray());
			// totalPos above the caret means the character went before the end of the text typed
			// so far, so later positions shift by one: with totalPos 3 and the caret at 1, typing
			// x prints "I1:=x;I*:=I1+1".
			if (totalPos > runningPos) {
				System.out.println();
				System.out.println("I" + runningPos + ":=" + content + ";I*:=I"
						+ runningPos + "+1");
			} 
			else {
				System.out.println("I" + runningPos + ":=" + content);
			}
		} 
		catch (BadLocationException e) {
			e.printStackTrace();
		}
		// Counted even when reading the character failed.
		totalPos++;
		
	}

	/**
	 * Prints a blank line, then all entries joined with no separator.
	 */
	void printList(ArrayList<char[]> ar2) {
		System.out.println("");
		for (int i = 0; i < ar2.size(); i++) {
			System.out.print(ar2.get(i));
		}
	
	}

	public void removeUpdate(DocumentEvent e) {
	}
	
}
