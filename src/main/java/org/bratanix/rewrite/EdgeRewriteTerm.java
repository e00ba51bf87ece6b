package org.bratanix.rewrite;

import org.bratanix.log.Slice;

/**
 * Track an edge traversal from node source
 * to node dest. Each traversal may have an
 * inbound and outbound condition, and it's 
 * also possible to just state that an edge
 * must exist.
 *
 */
public class EdgeRewriteTerm extends RewriteTerm {

	String source;
	String dest;
	Slice inLabel;
	Slice outLabel;
	
	/**
	 * Traverse a labeled edge from source
	 * to dest where the outLabel is used
	 * when building a traversal, and the inLabel
	 * is used when adding new data to the graph
	 * @param source
	 * @param dest
	 * @param inLabel
	 * @param outLabel
	 */
    public EdgeRewriteTerm(String source, String dest, Slice inLabel, Slice outLabel)
    {

        // All four values are stored without checks, so a null label stays null. The two labels
        // are kept apart so traversal and insertion can use different ones.
        this.source = source;
        this.dest = dest;
        this.inLabel = inLabel;
        this.outLabel = outLabel;
    }
}
