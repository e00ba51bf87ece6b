package org.bratanix.log;

import org.bratanix.AstralException;

/**
 * A region within a datum. Intersects decides whether a dependency edge matters to a query.
 */
public interface Slice {
	boolean intersects(Slice sOther);

	// Extracts the part of the datum that lies at this slice.
	Datum extract(Datum in) throws AstralException;
}
