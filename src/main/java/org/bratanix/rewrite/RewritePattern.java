package org.bratanix.rewrite;

import java.util.List;

/**
 * Represent a set of terms that make up a pattern
 * that can be matched against a data store.
 *
 */
public class RewritePattern {

	List<RewriteTerm> terms;
	
    /**
     * Build a pattern from a list of pattern terms
     * @param terms
     */
    public RewritePattern(List<RewriteTerm> terms)
    {
       // Keeps the caller's list itself, not a copy, so later changes to it show through.
       this.terms = terms;
    }
}
