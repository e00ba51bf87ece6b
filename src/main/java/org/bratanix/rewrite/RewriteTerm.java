package org.bratanix.rewrite;

/**
 * A term in a rewrite pattern. Typically
 * just a position on an edge, or an annotation
 */
public abstract class RewriteTerm
{
   

}
