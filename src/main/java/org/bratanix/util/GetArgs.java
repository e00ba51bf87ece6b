package org.bratanix.util;

import java.util.ArrayList;

/**
 * Walks the command line: words starting with '-' are options, the other words are kept as input
 * files in command-line order.
 */
public class GetArgs {

	String[] args;
	int next = 0;
	ArrayList<String> files = new ArrayList<String>();

	public GetArgs(String[] args) {
		this.args = args;
	}

	/**
	 * Returns the next option, or null when none is left.
	 */
	public String nextArg() {
		while (next < args.length) {
			String arg = args[next++];
			if (arg.startsWith("-")) {
				return arg;
			}
			files.add(arg);
		}
		return null;
	}

	/**
	 * Takes the following word as a number, e.g. the 9000 of "-p 9000".
	 */
	public int nextInt() {
		return Integer.parseInt(args[next++]);
	}

	public ArrayList<String> getFiles() {
		return files;
	}
}
