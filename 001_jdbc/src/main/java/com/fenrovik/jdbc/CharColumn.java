/*
 * Holds one batch of character values as Strings with a per-row validity flag, tracking the widest
 * value seen in maxWidth. Every typed setter stores the value's string form. Typed getters check
 * for null, then parse the stored text back with the standard valueOf or parse methods.
 * from_jdbc_type reads the column description from the stream and picks this class or
 * VarCharColumn. value_to_jdbc refuses to send a row longer than maxWidth.
 */
package com.fenrovik.jdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * This class represents a column containing String values of a fixed length.
 *
 *
 */
class CharColumn extends Column {
	protected String values[];
	/**
	 * maxWidth is a character count that setString and the array constructor raise to the longest
	 * value; maxOctetLength is filled only by the two-argument constructor.
	 */
	protected int maxWidth, maxOctetLength;

	CharColumn() {
		super();
		values = new String[initialBatchCapacity];
		maxWidth = 0;
	}

	CharColumn(int length) {
		super();
		values = new String[initialBatchCapacity];
		maxWidth = length;
	}

	CharColumn(int length, int bytelength) {
		super();
		values = new String[initialBatchCapacity];
		maxWidth = length;
		maxOctetLength = bytelength;
	}

	/**
	 * Uses the given String array as the column values and sets the maximum
	 * width to the length of the longest value.
	 *
	 * @param newval
	 *            is the String array holding the column values.
	 */
	CharColumn(String name, String newval[]) {
		// Every element must be non-null, since its length is read to size maxWidth; the array is
		// kept, not copied.
		super(name);
		values = newval;
		maxWidth = 0;
		validMask = new boolean[values.length];
		for (int i = 0; i < values.length; i++) {
			validMask[i] = true;
			if (maxWidth < values[i].length()) {
				maxWidth = values[i].length();
			}
		}
	}

	String getClassName() {
		return "java.lang.String";
	}

	int getDisplaySize(DWAConnection connection) {
		return maxWidth;
	}

	int getOctetLength() {
		return maxWidth;
	}

	int getType() {
		return Types.CHAR;
	}

	/**
	 * Builds the name from the current width, so maxWidth 10 gives CHAR(10).
	 */
	String getTypeName() {
		return new StringBuffer().append("CHAR(").append(maxWidth).append(")")
				.toString();
	}

	Object getObject(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("CharColumn::getObject: Accessed null value");
		}
		return values[rownum];
	}

	String getString(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("CharColumn::getString: Accessed null value");
		}
		return values[rownum];
	}

	Time getTime(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("CharColumn::getTime: Accessed null value");
		}
		// Time.valueOf accepts only hh:mm:ss text and otherwise throws IllegalArgumentException,
		// which is not wrapped in an SQLException.
		return Time.valueOf(values[rownum]);
	}

	boolean getBoolean(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("CharColumn::getBoolean: Accessed null value");
		}
		// Boolean.valueOf is true only for "true" in any case, so the "TRUE" and "FALSE" stored by
		// setBoolean read back correctly and any other text reads as false.
		return Boolean.valueOf(values[rownum]).booleanValue();
	}

	byte getByte(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("CharColumn::getByte: Accessed null value");
		}
		return Byte.parseByte(values[rownum]);
	}

	double getDouble(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("CharColumn::getDouble: Accessed null value");
		}
		return Double.parseDouble(values[rownum]);
	}

	float getFloat(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("CharColumn::getFloat: Accessed null value");
		}
		return Float.parseFloat(values[rownum]);
	}

	int getInt(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("CharColumn::getInt: Accessed null value");
		}
		// Non-numeric text throws NumberFormatException, an unchecked exception rather than
		// SQLException; the other parse getters behave the same way.
		return Integer.parseInt(values[rownum]);
	}

	long getLong(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("CharColumn::getLong: Accessed null value");
		}
		return Long.parseLong(values[rownum]);
	}

	short getShort(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("CharColumn::getShort: Accessed null value");
		}
		return Short.parseShort(values[rownum]);
	}

	Timestamp getTimestamp(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException(
					"CharColumn::getTimestamp: Accessed null value");
		}
		return Timestamp.valueOf(values[rownum]);
	}

	Date getDate(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("CharColumn::getDate: Accessed null value");
		}
		return Date.valueOf(values[rownum]);
	}

	BigDecimal getBigDecimal(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException(
					"CharColumn::getBigDecimal: Accessed null value");
		}
		return new BigDecimal(values[rownum]);
	}

	void resize(int newsize) {
		String newval[] = new String[newsize];
		boolean newnull[] = new boolean[newsize];

		int smallest = values.length;
		if (smallest > newsize) {
			smallest = newsize;
		}

		for (int i = 0; i < smallest; i++) {
			newval[i] = values[i];
			newnull[i] = validMask[i];
		}
		for (int i = smallest; i < newsize; i++) {
			newnull[i] = false;
		}
		values = newval;
		validMask = newnull;
	}

	/**
	 * Wire order is a flags byte and the character length, then from protocol version 6 on a byte
	 * length. The low flag bit selects VarCharColumn, so flags 3 gives VarCharColumn and flags 2
	 * gives CharColumn.
	 */
	static Column from_jdbc_type(DWAInputStream stream, DWAConnection connection)
			throws IOException {
		byte flags = stream.readByte();
		int len = stream.readInt();
		// protocol versions below 6 do not send the octet length
		if (connection.getActiveProtocolVersion() < 6) {
			if (1 == (flags & 1)) {
				return new VarCharColumn(len);
			} else {
				return new CharColumn(len);
			}

		} else {
			int bytelen = stream.readInt();

			if (1 == (flags & 1)) {
				return new VarCharColumn(len, bytelen);
			} else {
				return new CharColumn(len, bytelen);
			}
		}
	}

	/**
	 * Among the setters only setString widens maxWidth. Text stored through this and the other
	 * non-String setters keeps the old width, so storing 12345 with maxWidth 3 fails later in
	 * value_to_jdbc.
	 */
	void setBigDecimal(int rownum, BigDecimal dec) {
		validMask[rownum] = true;
		values[rownum] = dec.toString();
	}

	void setBoolean(int rownum, boolean b) {
		validMask[rownum] = true;
		values[rownum] = b ? "TRUE" : "FALSE";
	}

	void setByte(int rownum, byte b) {
		validMask[rownum] = true;
		values[rownum] = String.valueOf(b);
	}

	void setDate(int rownum, Date d) {
		validMask[rownum] = true;
		values[rownum] = d.toString();
	}

	void setDouble(int rownum, double d) {
		validMask[rownum] = true;
		values[rownum] = String.valueOf(d);
	}

	void setFloat(int rownum, float f) {
		validMask[rownum] = true;
		values[rownum] = String.valueOf(f);
	}

	void setInt(int rownum, int i) {
		validMask[rownum] = true;
		values[rownum] = String.valueOf(i);
	}

	void setLong(int rownum, long l) {
		validMask[rownum] = true;
		values[rownum] = String.valueOf(l);
	}

	void setObject(int rownum, Object x) {
		validMask[rownum] = true;
		values[rownum] = x.toString();
	}

	void setShort(int rownum, short s) {
		validMask[rownum] = true;
		values[rownum] = String.valueOf(s);
	}

	/**
	 * x must be non-null because its length is read before it is stored.
	 */
	void setString(int rownum, String x) {
		validMask[rownum] = true;

		if (maxWidth < x.length()) {
			maxWidth = x.length();
		}
		values[rownum] = x;
	}

	void setTime(int rownum, Time t) {
		validMask[rownum] = true;
		values[rownum] = t.toString();
	}

	void setTimestamp(int rownum, Timestamp ts) {
		validMask[rownum] = true;
		values[rownum] = ts.toString();
	}

	/**
	 * Clears the stored String as well as the flag, unlike a null read from the stream, which
	 * leaves the old value in place.
	 */
	void setNull(int rownum) {
		validMask[rownum] = false;
		values[rownum] = null;
	}

	/**
	 * Sends a presence byte, then the encoded byte count and the bytes. The byte count can exceed
	 * the character count under multibyte encodings, while the width check compares characters.
	 */
	void value_to_jdbc(DWAOutputStream stream, int rownum) throws SQLException,
			IOException {
		if (validMask[rownum]) {
			stream.writeByte((byte) 1);
			String value = values[rownum];
			if (value.length() > maxWidth) {
				throw new DataException("001");
			}
			byte[] array = value.getBytes(DWAConnection.encoding);
			stream.writeInt(array.length);
			stream.write(array);
		} else {
			stream.writeByte((byte) 0);
		}
	}

	void value_from_jdbc(DWAInputStream stream, int rownum)
			throws SQLException, IOException {
		if (stream.nextIsNull()) {
			validMask[rownum] = false;
		} else {
			// The value read here does not update maxWidth.
			values[rownum] = stream.readString();
			validMask[rownum] = true;
		}
	}

	int getDWAType() {
		return 10;
	}
}
