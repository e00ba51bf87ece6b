package org.bratanix.pattern;

/**
 * A pattern is a hook for a rewrite action
 * that interprets values that match it
 */
public class RewriteRule {

	/**
	 * Holds no state; the no-argument constructor is its only member.
	 */
	public RewriteRule() {
	}
}
