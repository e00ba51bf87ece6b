/*
 * Totals named counters in a static concurrent map shared by all threads; nothing is counted until
 * init runs, and calling init again discards every total.
 */
package org.bratanix.util;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

public class SystemStats {
	static ConcurrentMap<String, AtomicLong> stats = null;
	
	public static void init() {
		stats = new ConcurrentHashMap<String, AtomicLong>();
	}
	
	public static void addToStat(final String stat, long val) {
		if (stats == null)
			return;
		
		AtomicLong oldVal = stats.get(stat);

		if (oldVal == null) {
			// If another thread stored a counter for this name after the get, putIfAbsent returns
			// it and val is added there; otherwise the new counter already holds val.
			oldVal = stats.putIfAbsent(stat, new AtomicLong(val));
			
			if (oldVal == null)
				return;
		}

		oldVal.addAndGet(val);
	}
		
	public static Set<Map.Entry<String, AtomicLong>> getStats() {
		// Empty until init has been called, as addToStat counts nothing before it.
		if (stats == null)
			return Collections.emptySet();
		return stats.entrySet();
	}
}
