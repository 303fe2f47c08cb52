/*
 * Holds one batch of boolean values with a per-row validity flag in the inherited mask. Getters
 * check the flag and throw on null rows, and the integer getters go through getByte, so true reads
 * as 1 and false as 0. Integer setters map nonzero to true. Rows move over the stream as a
 * presence byte, followed by the boolean when present.
 */
package com.fenrovik.jdbc;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;

/**
 * 
 * This class represents data depicting a Boolean class.
 *
 */

class BoolColumn extends Column {
	private boolean values[];

	/**
	 * Uses the caller's array directly rather than copying it and marks every row valid, so later
	 * changes to that array show through.
	 */
	BoolColumn(String name, boolean newval[]) {
		super(name);
		values = newval;

		int val_len = values.length;
		validMask = new boolean[val_len];
		for (int i = 0; i < val_len; i++) {
			validMask[i] = true;
		}
	}

	BoolColumn() {
		super();
		values = new boolean[Column.initialBatchCapacity];
	}

	String getClassName() {
		return "java.lang.Boolean";
	}

	/**
	 * Five characters fits the longest string form, "false".
	 */
	int getDisplaySize(DWAConnection connection) {
		return 5;
	}

	int getType() {
		return Types.BIT;
	}

	String getTypeName() {
		return "BOOLEAN";
	}

	Object getObject(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("BoolColumn::getObject: Accessed null value");
		}
		return new Boolean(values[rownum]);
	}

	String getString(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("BoolColumn::getString: Accessed null value");
		}
		return String.valueOf(values[rownum]);
	}

	boolean getBoolean(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("BoolColumn::getBoolean: Accessed null value");
		}
		return values[rownum];
	}

	byte getByte(int rownum) throws SQLException {
		if (!validMask[rownum]) {
			throw new SQLException("BoolColumn::getByte: Accessed null value");
		}
		return values[rownum] ? (byte) 1 : (byte) 0;
	}

	/**
	 * Shares getByte's null check, so a true row reads as 1 here.
	 */
	int getInt(int rownum) throws SQLException {
		return getByte(rownum);
	}

	long getLong(int rownum) throws SQLException {
		return getByte(rownum);
	}

	short getShort(int rownum) throws SQLException {
		return getByte(rownum);
	}

	void setBoolean(int rownum, boolean b) {
		validMask[rownum] = true;
		values[rownum] = b;
	}

	/**
	 * Nonzero maps to true, so 5 gives true and 0 gives false; the call goes to Column's
	 * setBoolean rather than this class's override.
	 */
	void setInt(int rownum, int i) throws SQLException {
		super.setBoolean(rownum, (i != 0));
	}

	void setLong(int rownum, long l) throws SQLException {
		super.setBoolean(rownum, (l != 0));
	}

	void setShort(int rownum, short s) throws SQLException {
		super.setBoolean(rownum, (s != 0));
	}

	/**
	 * The first min(old, new) rows are kept in both arrays, and any added rows start flagged null.
	 */
	void resize(int newsize) {
		boolean newval[] = new boolean[newsize];
		boolean newnull[] = new boolean[newsize];

		int smallest = values.length;
		if (smallest > newsize) {
			smallest = newsize;
		}

		for (int i = 0; i < smallest; i++) {
			newnull[i] = validMask[i];
			newval[i] = values[i];
		}
		for (int i = smallest; i < newsize; i++) {
			newnull[i] = false;
		}
		values = newval;
		validMask = newnull;
	}

	void value_to_jdbc(DWAOutputStream stream, int rownum) throws IOException {

		if (validMask[rownum]) {
			stream.writeByte((byte) 1);
			stream.writeBoolean(values[rownum]);
		} else {
			stream.writeByte((byte) 0);
		}

	}

	/**
	 * On a null row the old value is left in place; only the flag is cleared.
	 */
	void value_from_jdbc(DWAInputStream stream, int rownum) throws IOException {
		if (stream.nextIsNull()) {
			validMask[rownum] = false;
		} else {
			validMask[rownum] = true;
			boolean val = stream.readBoolean();
			values[rownum] = val;
		}
	}

	static Column from_jdbc_type(DWAInputStream stream) throws IOException {
		return new BoolColumn();
	}

	int getDWAType() {
		return 9;
	}
}
