/*
 * Converts text to and from a backslash-escaped form, which unescapeString reads back. Newline,
 * carriage return, tab and backspace become letter escapes; other characters outside space to
 * tilde become backslash-u plus four hex digits; backslash and double quote get a backslash before
 * them.
 */
package org.bratanix.util;

public class StringUtils {

	static public String unescapeString(String inString) {
		char in[] = inString.toCharArray();

		StringBuffer out = new StringBuffer(in.length);

		for (int i = 0; i < in.length; i++)
			if (in[i] == '\\') {
				// A backslash as the last character has nothing after it and is dropped, and an
				// unknown escape such as backslash-q yields just the q.
				if (i + 1 < in.length)
					switch (in[i + 1]) {
						case 'u' :
							// "\\uXXXX": the four hex digits sit at i + 2 .. i + 5
							if (i + 5 < in.length) {
								out.append((char) Integer.parseInt(new String(in, i + 2, 4), 16));
							}
							// Skips the u and four digits even when fewer remain, so a cut-off
							// escape at the end is dropped; non-hex digits make parseInt throw.
							i += 5;
							break;
						case 't' :
							out.append('\t');
							i++;
							break;
						case 'n' :
							out.append('\n');
							i++;
							break;
						case 'r' :
							out.append('\r');
							i++;
							break;
						case 'b' :
							out.append('\b');
							i++;
							break;
						default :
							out.append(in[i + 1]);
							i++;
							break;
					}
			} else
				out.append(in[i]);
		return out.toString();

	}

	static public String escapeString(String inString) {
		char in[] = inString.toCharArray();

		StringBuffer out = new StringBuffer(in.length * 2);

		String unicode;
		for (int i = 0; i < in.length; i++) {
			if ((in[i] < ' ') || (in[i] > '~')) {
				switch (in[i]) {
					case '\n' :
						out.append("\\n");
						continue;
					case '\r' :
						out.append("\\r");
						continue;
					case '\t' :
						out.append("\\t");
						continue;
					case '\b' :
						out.append("\\b");
						continue;
					default :
						// Pads to four digits: 0xe9 gives "e9", then "00e9"; a char never needs
						// more than four.
						unicode = Integer.toHexString(in[i]);
						while (unicode.length() < 4)
							unicode = "0" + unicode;
						out.append("\\u" + unicode);
						continue;
				}
			} else
				switch (in[i]) {
					case '\\' :
					case '"' :
						out.append('\\');
						break;
				}
			out.append(in[i]);
		}
		return out.toString();
	}
}
