/*
 * Decides whether a function's result counts as cached, so DynamicLog.slice stops there.
 */
package org.bratanix.log;

public interface CacheSummary {
	boolean isCached(Function f);
}
