/*
 * Adds no behaviour to DynamicLog; it only declares its own logger.
 */
package org.bratanix.log;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MonitoredLog extends DynamicLog {
	private static Logger logger = LogManager.getLogger();


}
