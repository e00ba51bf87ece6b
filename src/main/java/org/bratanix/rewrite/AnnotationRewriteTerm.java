package org.bratanix.rewrite;

/**
 * Track annotations on the results from
 * a pattern
 */
public class AnnotationRewriteTerm extends RewriteTerm {
     
    String node;
    String annotation;

    public AnnotationRewriteTerm(String node, String annotation)
    {

        // Both values are stored as given, with no null checks.
        this.node = node;
        this.annotation = annotation;
    }
}
