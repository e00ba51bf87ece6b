/*
 * Treats an AQL function as cached when its timestamp, which is the node id the log gave it, is at
 * or below this summary's timestamp; any other function is never cached.
 */
package org.bratanix.log;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AQLCacheSummary implements CacheSummary {
	private static Logger logger = LogManager.getLogger();

	long timestamp;
	public AQLCacheSummary(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public boolean isCached(Function function) {
		// A zero or negative summary timestamp turns caching off: nothing counts as cached.
		if(timestamp <= 0) {
			logger.trace("universal timestamp");
			return false;
		}
		if(function == null) {
			logger.trace("empty function");
			return false;
		}
		if( ! (function instanceof AQLFunction)) {
			logger.trace("not AQL function");
			return false;
		}
		AQLFunction aqlFunction = (AQLFunction) function;
		boolean ret = aqlFunction.getTimestamp() <= timestamp;
		logger.trace("ts: {} <= {}: {}", aqlFunction ,timestamp, ret);
		return ret;
	}

}
