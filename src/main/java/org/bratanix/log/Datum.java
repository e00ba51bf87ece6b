/*
 * Marker type for values passed between log functions; it has no methods.
 */
package org.bratanix.log;

public interface Datum {
}
