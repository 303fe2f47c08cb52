/*
 * Reads an update count sent by the server and keeps both the full long value and an int copy
 * clamped to fit. It can also present the count as a one-value result set.
 */
package com.fenrovik.jdbc;

import java.io.IOException;
import java.sql.SQLException;

public class DWARowCount extends DWAResult {

	private int rowCount = 0;
	private long longRowCount = 0;

	DWARowCount(DWAInputStream dis, DebugLog debug) throws IOException,
			ProtocolException {
		super("DWARowCount", debug);
		longRowCount = dis.readLong();
		// Counts at or below Integer.MIN_VALUE are rejected, and counts at or above
		// Integer.MAX_VALUE are capped. Example: 5000000000 gives rowCount 2147483647, while
		// getLongRowCount still returns 5000000000.
		if (longRowCount <= Integer.MIN_VALUE) {
			throw new ProtocolException("Rowcount out of bounds: "
					+ longRowCount);
		} else if (longRowCount >= Integer.MAX_VALUE) {
			rowCount = Integer.MAX_VALUE;
		} else {
			rowCount = (int) longRowCount;
		}
		if (debug != null) {
			debug.log("created rowcount: " + rowCount);
		}
	}

	public long getLongRowCount() {
		return longRowCount;
	}

	public void close() throws SQLException { // no op
	}

	public void checkSum() throws SQLException {
		throw new NotImplemented(debug, "not supported: checksum on rowcount");
	}

	public int getRowCount() {
		return rowCount;
	}


	/**
	 * Uses the clamped int count, not the long value.
	 */
	public DWAResultSet toResultSet() {

		long[] vals = new long[1];
		vals[0] = rowCount;
		return new DWAResultSet("RowCount", vals, debug);
	}
}
