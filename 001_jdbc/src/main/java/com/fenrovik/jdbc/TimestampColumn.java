/*
 * Column of java.sql.Timestamp values indexed by row, with the inherited validMask marking which
 * rows hold a value. Every getter throws SQLException for a row whose mask is false, and the
 * setters store a value and set the row's mask. Dates, times and longs convert through epoch
 * milliseconds from getTime(), and the Calendar overloads leave the calendar unused. Rows go to
 * and from the server as a flag byte followed by the full timestamp.
 */
package com.fenrovik.jdbc;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class TimestampColumn extends Column {
	private Timestamp values[];

	TimestampColumn(String name,Timestamp[] values_) {
		super(name);
		this.values = values_;
	}

	TimestampColumn() {
		values = new Timestamp[initialBatchCapacity];
	}

	/**
	 * Copies the first min(old length, newSize) rows and marks any added rows invalid. Example:
	 * with 4 rows, resize(2) keeps rows 0 and 1, while resize(6) keeps rows 0 to 3 and leaves rows
	 * 4 and 5 null. validMask is read up to values.length, so it must be at least that long.
	 */
	void resize(int newSize) {
		Timestamp[] new_values = new Timestamp[newSize];
		boolean[] new_valid_mask = new boolean[newSize];
		int c;
		int orig_length = values.length;

		if (orig_length>newSize)
			orig_length = newSize;

		for (c=0 ; c<orig_length ; ++c) {
			new_values[c] = values[c];
			new_valid_mask[c] = validMask[c];
		}
		for (; c<newSize ; ++c)
			new_valid_mask[c] = false;

		values = new_values;
		validMask = new_valid_mask;
	}

	String getClassName() throws java.sql.SQLException {
		return "java.sql.Timestamp";
	}

	/**
	 * Without a connection the width falls back to a fixed 23.
	 */
	int getDisplaySize(DWAConnection conn)   throws java.sql.SQLException {
	   return (conn !=  null) ?
		DWAConnection.getTimestampFormatWidth(conn.getTimestampFormat()) : 23;
	}

	int getType() throws java.sql.SQLException {
	   return java.sql.Types.TIMESTAMP;
	}
	
	String getTypeName() throws java.sql.SQLException {
		return "TIMESTAMP";
	}

	/**
	 * Returns the stored Timestamp instance itself, so a caller that changes it changes the row.
	 */
	java.lang.Object getObject (int row) throws java.sql.SQLException {
		if (!validMask[row])
			throw new SQLException("TimestampColumn::getObject: accessed null value!");
		return (Object)values[row];
	}

	java.sql.Date getDate(int row) throws java.sql.SQLException {
		if (!validMask[row])
			throw new SQLException("TimestampColumn::getDate: accessed null value!");
		return new java.sql.Date(values[row].getTime());    // we use truncation here
	}

	java.sql.Date getDate(int row,Calendar cal) throws java.sql.SQLException {
		if (!validMask[row])
			throw new SQLException("TimestampColumn::getDate: accessed null value!");
		return new java.sql.Date(values[row].getTime());  // we use truncation here
	}

	long getLong(int row) throws java.sql.SQLException {
		if (!validMask[row])
			throw new SQLException("TimestampColumn::getLong: accessed null value!");
		return values[row].getTime();
	}

	java.sql.Time getTime(int row, java.util.Calendar cal) throws java.sql.SQLException {
		if (!validMask[row])
			throw new SQLException("TimestampColumn::getTime: accessed null value!");
		return new java.sql.Time(values[row].getTime()); // ignore calendar here
	}

	java.sql.Time getTime(int row) throws java.sql.SQLException {
		if (!validMask[row])
			throw new SQLException("TimestampColumn::getTime: accessed null value!");
		return new java.sql.Time(values[row].getTime());  // we use truncation here?
	}

	java.sql.Timestamp getTimestamp(int row,Calendar cal) throws java.sql.SQLException {
		if (!validMask[row])
			throw new SQLException("TimestampColumn::getTimestamp: accessed null value!");
		return values[row];  // ignore calendar here
	}

	java.sql.Timestamp getTimestamp(int row) throws java.sql.SQLException {
		if (!validMask[row])
			throw new SQLException("TimestampColumn::getTimestamp: accessed null value!");
		return values[row];
	}

	void setDate(int row,java.sql.Date x,Calendar cal) throws java.sql.SQLException {
		validMask[row] = true;
		values[row] = new java.sql.Timestamp(x.getTime());
	}

	void setDate(int row,java.sql.Date x) throws java.sql.SQLException {
		validMask[row] = true;
		values[row] = new java.sql.Timestamp(x.getTime());
	}

	void setLong(int row,long x) throws java.sql.SQLException {
		values[row] = new java.sql.Timestamp(x);
		validMask[row] = true;
	}

	/**
	 * A null or non-Timestamp argument is ignored without error, and the row keeps its earlier
	 * value and mask.
	 */
	void setObject (int row,java.lang.Object x) throws java.sql.SQLException {
		if (x == null || !(x instanceof java.sql.Timestamp))
			return;
		validMask[row] = true;
		values[row] = (Timestamp)x;
	}

	/**
	 * Timestamp.valueOf throws IllegalArgumentException for null or for text not in yyyy-[m]m-[d]d
	 * hh:mm:ss[.f...] form. The mask is set only after the parse succeeds, so a failed parse
	 * leaves the row unchanged.
	 */
	void setString(int row,String x) throws java.sql.SQLException {
		values[row] = Timestamp.valueOf(x);  // we ignore quotes here
		validMask[row] = true;
	}

	void setTime(int row,java.sql.Time x,Calendar cal) throws java.sql.SQLException {
		values[row] = new java.sql.Timestamp(x.getTime());
		validMask[row] = true;
	}

	void setTime(int row,java.sql.Time x) throws java.sql.SQLException {
		values[row] = new java.sql.Timestamp(x.getTime());
		validMask[row] = true;
	}

	void setTimestamp(int row,java.sql.Timestamp x,Calendar cal) throws java.sql.SQLException {
		values[row] = x;  // ignore calendar here
		validMask[row] = true;
	}

	void setTimestamp(int row,java.sql.Timestamp x) throws java.sql.SQLException {
		values[row] = x;  // ignore calendar here
		validMask[row] = true;
	}

	/**
	 * Unlike the decimal columns, this consumes no bytes from in.
	 */
	static Column from_jdbc_type(DWAInputStream in) {
		// TIMESTAMP has NO type parameter (like scale/precision for DECIMAL)
		return new TimestampColumn();  // without name,values
	}

	void value_to_jdbc(DWAOutputStream out,int row)
	throws java.sql.SQLException,java.io.IOException {
		if (validMask[row]) {
			out.writeByte((byte)1);
			out.writeTimestamp(values[row]);  // here we need the full info of the sql.Timestamp
		} else {
			out.writeByte((byte)0);
		}
	}

	/**
	 * A null row keeps whatever value was stored before; only its mask changes.
	 */
	void value_from_jdbc (DWAInputStream in,int row)
	throws java.sql.SQLException,java.io.IOException {
		if (in.nextIsNull()) {
			validMask[row] = false;
		} else {
			values[row] = in.readTimestamp();  // here we need the full info of the sql.Timestamp
			validMask[row] = true;
		}
	}

	int getDWAType() {
		return 21;
	}

}
