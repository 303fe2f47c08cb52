/*
 * Implements a JDBC prepared statement that the server prepares once and then runs with parameter
 * values sent column by column, with one or many rows per request. The constructor sends the SQL
 * text and keeps the returned handle and any result metadata. The setters build one typed Column
 * per parameter, with one slot per batch row, and addBatch moves on to the next row. _execute
 * writes the column descriptors and the collected rows into one execute request. The execute
 * methods go through _execute and then read the results array inherited from DWAStatement.
 */
package com.fenrovik.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Vector;

public class DWAPreparedStatement extends DWAStatement implements PreparedStatement {
	/**
	 * One Column per parameter, held at index parameter-1; the first setter called for a parameter
	 * fixes its column type.
	 */
	private Vector columns;
	/**
	 * Row slot the setters write into; 0 until addBatch is called, then the number of rows already
	 * added.
	 */
	private int batch_pos;
	private int handle;
	/**
	 * Starting row capacity for every new Column; clearParameters resets capacity back to this
	 * value.
	 */
	public static int capacityDefault = 32;
	private int capacity = capacityDefault;
	/**
	 * Result-set metadata returned by the prepare request, or null if the server sent none.
	 */
	private DWAResultSet statementMetadata = null;

	/**
	 * Sends the statement text, encoded with the connection's encoding, as request type 10. The
	 * first result is taken as the statement handle and an optional second result as metadata. An
	 * IOException becomes ConnectionLost.
	 */
	DWAPreparedStatement(String prepare, DWAConnection con)
			throws SQLException {
		super(con);
		batch_pos = 0;
		try {

			// 10 = prepare request
			results = connection.communication_resultset(prepare
					.getBytes(DWAConnection.encoding),
					(byte) 10);

			// Each part is optional: with no DWAHandle the handle stays 0, and with no second
			// DWAResultSet getMetaData returns null.
			if ((results != null) && (results.length > 0)) {
				if (results[0] instanceof DWAHandle) {
					handle = ((DWAHandle) results[0]).getHandle();
				}
				if ((results.length > 1) && (results[1] instanceof DWAResultSet)) {
					statementMetadata = (DWAResultSet) results[1];
				}
			}
			columns = new Vector();
		} catch (IOException e) {

			throw new ConnectionLost(e.toString());
		}
	}

	/**
	 * Doubles capacity before batch_pos would reach it, so the next row slot always exists.
	 * Example: at capacity 32 and batch_pos 31, 32 <= 32 gives capacity 64, every column is
	 * resized to 64, and batch_pos becomes 32.
	 */
	public void addBatch() throws SQLException {
		if (capacity <= batch_pos + 1) {
			capacity *= 2;
			for (int i = 0; i < columns.size(); i++) {
				((Column) columns.get(i)).resize(capacity);
			}
		}
		batch_pos++;
	}

	/**
	 * Drops all parameter columns, so the next setters create new columns and may pick different
	 * types.
	 */
	public void clearParameters() throws SQLException {
		columns.clear();
		batch_pos = 0;
		capacity = capacityDefault;
	}

	/**
	 * Wraps the checked SQLException in an unchecked one, because this method declares no checked
	 * exceptions.
	 */
	public void clearBatch() {
		try {
			clearParameters();
		} catch (SQLException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	/**
	 * Sends every added row in one execute request, then returns one entry per reported update
	 * count. Each entry is -2, the JDBC "success, no info" value, because no per-row counts are
	 * available. Example: an update count of 3 gives {-2,-2,-2}. The parameters are cleared
	 * afterwards, so the statement starts again from row 0.
	 */
	public synchronized int[] executeBatch() throws SQLException {
		int i = executeUpdate();
		int values[] = new int[i];
		for (i = 0; i < values.length; i++) {
			values[i] = -2;
		}

		clearParameters();

		return values;
	}

	/**
	 * Returns true only when the first result is a result set. A server error in the first result
	 * is thrown as an SQLException, and no results at all count as false.
	 */
	public boolean execute() throws SQLException {
		if (debug != null) {
			debug.log("execute() for handle " + this.handle);
		}

		try {
			_execute();
		} catch (IOException e) {
			throw new ConnectionLost(e.getMessage());
		}
		// Resets the cursor over the new results so that getResultSet and getUpdateCount start
		// from the first result.
		current_result = 0;
		if ((results == null) || (results.length <= 0)) {
			return false;
		}

		if (results[0] instanceof DWASQLException) {

			throw ((DWASQLException) results[0]).getSQLException();
		}
		if (results[0] instanceof DWAResultSet) {
			return true;
		}

		return false;
	}

	/**
	 * Builds the execute packet: the handle, a fixed type header, the column count and the row
	 * counts, then one descriptor per column, then the values row by row. The packet is sent as
	 * request type 11, and the reply replaces the results field.
	 */
	private void _execute() throws IOException, SQLException {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DWAOutputStream bos = new DWAOutputStream(bs);
		bos.writeInt(handle); // Handle
		bos.writeInt(1); // TypeSize
		bos.writeByte((byte) 1); // TypeInfo
		int columns_size = columns.size();
		bos.writeInt(columns_size); // n Columns
		// With no addBatch call, batch_pos 0 still holds one row of values, so one row is
		// declared. Otherwise batch_pos rows are declared, and the row filled after the last
		// addBatch is not part of it.
		if (0 == batch_pos) {
			bos.writeLong((long) batch_pos + 1); // n rows this packet
			bos.writeLong((long) batch_pos + 1); // n rows total
		} else {
			bos.writeLong((long) batch_pos);
			bos.writeLong((long) batch_pos); // n rows total
		}
		// Column descriptor: a text label, the DWA type code, then type-specific details (for
		// example a CHAR/VARCHAR flag and length, or DECIMAL precision and scale).
		for (int i = 0; i < columns_size; i++) {
			Column column = (Column) columns.get(i);
			bos.writeString("param" + i + ": " + column.getTypeName());
			int type = column.getType();
			try {
				bos.writeInt(column.getDWAType());
			} catch (Exception e) {
				System.err
						.println("DWAPreparedStatement.executeUpdate(): Tried "
								+ "to send unknown type code!");
			}

			switch (type) {
			case Types.CHAR:
				bos.writeByte((byte) 0);
				bos.writeInt(column.getDisplaySize(connection));
				// The octet length is written only for protocol version 7 or later, so the packet
				// layout depends on the connection's negotiated version.
				if (connection.getActiveProtocolVersion() >= 7) {
					bos.writeInt(((CharColumn) column).getOctetLength());
				}
				break;
			// DECIMAL columns from setByte or setShort are neither of these classes, so no
			// precision or scale is written for them.
			case Types.DECIMAL:
				if (column instanceof BigDecimalColumn) {
					bos.writeInt(((BigDecimalColumn) column).GetPrecision());
					bos.writeInt(((BigDecimalColumn) column).GetScale());
				} else if (column instanceof DecimalColumn) { // IntColumn (setByte/setShort) has no type parameters
					bos.writeInt(((DecimalColumn) column).prec);
					bos.writeInt(((DecimalColumn) column).scale);
				}
				break;
			case Types.VARCHAR:
				bos.writeByte((byte) 1);
				bos.writeInt(column.getDisplaySize(connection));
				if (connection.getActiveProtocolVersion() >= 7) {
					bos.writeInt(((CharColumn) column).getOctetLength());
				}
				break;
			}

		}

		// Values are written row by row, with all columns of row i before row i+1, in the same
		// order as the descriptors. Example: three addBatch calls give batch_pos 3, and rows 0, 1
		// and 2 are sent.
		if (0 == batch_pos) {
			for (int i = 0; i <= batch_pos; i++) {
				for (int j = 0; j < columns.size(); j++) {
					Column column = (Column) columns.get(j);
					column.value_to_jdbc(bos, i);
				}
			}

		} else {

			for (int i = 0; i < batch_pos; i++) {
				for (int j = 0; j < columns.size(); j++) {
					Column column = (Column) columns.get(j);
					column.value_to_jdbc(bos, i);
				}
			}
		}
		// 11 = execute batch request
		results = connection.communication_resultset(bs.toByteArray(),
				(byte) 11);

	}

	/**
	 * Negative update counts are reported as 0. A result set as the first result is an error here.
	 */
	public int executeUpdate() throws SQLException {
		if (execute()) // Query returnded Resultset
		{
			throw new SQLException("Statement returned resultset.");
		}
		int retval = getUpdateCount();

		if (retval < 0) {
			retval = 0;
		}
		return retval;
	}

	/**
	 * Succeeds only when the server returned exactly one result, and that result is a result set.
	 */
	public ResultSet executeQuery() throws SQLException {
		if (execute()) // Query returned Resultset
		{
			if (results.length == 0) {
				throw new SQLException("Query did not return a result.");
			} else if (results.length > 1) {
				throw new SQLException("Query returned more than one result.");
			}

			return (ResultSet) getResultSet();
		}
		throw new SQLException("Query returned update count.");
	}

	/**
	 * Returns the metadata captured at prepare time; no request is sent.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return statementMetadata;
	}

	public void setArray(int i, Array x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		throw new NotImplemented(debug, "PreparedStatement.setArray(int,Array)");
	}

	/**
	 * Setter pattern shared by the typed setters: if parameter i has no column yet, one of the
	 * matching type is created, sized to the current capacity and inserted at i-1. Vector.add at
	 * an index past the current size throws ArrayIndexOutOfBoundsException, so on first use the
	 * parameters must be set in order 1, 2, 3 and so on. The value then goes into row batch_pos.
	 */
	public void setAsciiStream(int i, InputStream x, int length)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new CharColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setAsciiStream(batch_pos, x, length);
	}

	public void setBigDecimal(int i, BigDecimal x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column;

			// Values whose precision is 18 or less by DecimalColumn.getPrecision get an exact
			// DecimalColumn with that precision and scale. Larger values use a BigDecimalColumn
			// with precision 36. Because the column is created only once, later rows reuse the
			// precision and scale of the first value.
			if (DecimalColumn.getPrecision(x) <= 18) {
				column = new DecimalColumn(DecimalColumn.getPrecision(x), x
						.scale());
			} else {
				column = new BigDecimalColumn(36, x.scale());
			}

			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setBigDecimal(batch_pos, x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException, ArrayIndexOutOfBoundsException {
		throw new NotImplemented(debug,
				"PreparedStatement.setBinaryStream(i,InputStream,int");
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		throw new NotImplemented(debug, "PreparedStatement.setBlob(i,Blob)");
	}

	public void setBoolean(int i, boolean x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new BoolColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setBoolean(batch_pos, x);
	}

	public void setByte(int i, byte x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new IntColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setByte(batch_pos, x);
	}

	/**
	 * The bytes become a String through the platform default charset and are stored in a CHAR
	 * column.
	 */
	public void setBytes(int i, byte[] x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new CharColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setString(batch_pos, new String(x));
	}

	public void setCharacterStream(int i, Reader x, int length)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new CharColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setCharacterStream(batch_pos, x, length);
	}

	public void setClob(int i, Clob x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		throw new NotImplemented(debug, "PreparedStatement.setClob(i,Clob)");
	}

	public void setDate(int i, Date x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new DateColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setDate(batch_pos, x);
	}

	public void setDate(int i, Date x, Calendar cal)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new DateColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setDate(batch_pos, x, cal);
	}

	public void setDouble(int i, double x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new DoubleColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setDouble(batch_pos, x);
	}

	public void setFloat(int i, float x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new DoubleColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setFloat(batch_pos, x);
	}

	public void setInt(int i, int x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			// int and long share an 18-digit, scale-0 DECIMAL column.
			Column column = new DecimalColumn(18, 0);
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setInt(batch_pos, x);
	}

	public void setLong(int i, long x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new DecimalColumn(18, 0);
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setLong(batch_pos, x);
	}

	/**
	 * Chooses the column type from the JDBC type code when the parameter has no column yet. Any
	 * type not listed below is rejected with an SQLException.
	 */
	public void setNull(int i, int sqlType)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column;
			switch (sqlType) {
			case Types.CHAR:
			case Types.VARCHAR:
				column = new CharColumn();
				break;
			case Types.DECIMAL:
				column = new DecimalColumn(0, 0);
				break;
			case Types.SMALLINT:
				column = new SmallDecimalColumn(0, 0);
				break;
			case Types.INTEGER:
			case Types.BIGINT:
				column = new DecimalColumn(0, 0);
				break;
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				column = new DoubleColumn();
				break;
			case Types.DATE:
				column = new DateColumn();
				break;
			case Types.TIMESTAMP:
				column = new TimestampColumn();
				break;
			case Types.BIT:
			case Types.BOOLEAN:
				column = new BoolColumn();
				break;
			default:
				throw new SQLException("Cannot handle type " + sqlType);
			}
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setNull(batch_pos);

	}

	/**
	 * The type name is ignored; only the JDBC type code matters.
	 */
	public void setNull(int i, int sqlType, String typeName)
			throws SQLException, ArrayIndexOutOfBoundsException {

		this.setNull(i, sqlType);
	}

	public void setObject(int i, Object x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		throw new NotImplemented(debug, "PreparedStatement.setObject(int,Object)");
	}

	public void setObject(int i, Object x, int targetSqlType)
			throws SQLException, ArrayIndexOutOfBoundsException {
		throw new NotImplemented(debug, "PreparedStatement.setObject(int,Object,int)");
	}

	public void setObject(int i, Object x, int targetSqlType, int scale)
			throws SQLException, ArrayIndexOutOfBoundsException {
		throw new NotImplemented(debug, "PreparedStatement.setObject(int,Object,int,int");
	}

	public void setRef(int i, Ref x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		throw new NotImplemented(debug, "APreparedStatement.setRef");
	}

	public void setShort(int i, short x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new IntColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setShort(batch_pos, x);
	}

	/**
	 * Strings get a VARCHAR column, while setBytes and the stream setters use CHAR columns.
	 */
	public void setString(int i, String x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new VarCharColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setString(batch_pos, x);
	}

	/**
	 * Times are stored in a DateColumn, the same column type that setDate uses.
	 */
	public void setTime(int i, Time x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new DateColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setTime(batch_pos, x);
	}

	public void setTime(int i, Time x, Calendar cal)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new DateColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setTime(batch_pos, x, cal);
	}

	public void setTimestamp(int i, Timestamp x)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new TimestampColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}

		((Column) columns.get(i - 1)).setTimestamp(batch_pos, x);
	}

	public void setTimestamp(int i, Timestamp x, Calendar cal)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new TimestampColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}

		((Column) columns.get(i - 1)).setTimestamp(batch_pos, x, cal);
	}

	public void setUnicodeStream(int i, InputStream x, int length)
			throws SQLException, ArrayIndexOutOfBoundsException {
		if (i > columns.size()) {
			Column column = new CharColumn();
			column.resize(capacity);
			columns.add(i - 1, column);
		}
		((Column) columns.get(i - 1)).setUnicodeStream(batch_pos, x, length);
	}

	public void setURL(int i, URL x)
			throws SQLException, ArrayIndexOutOfBoundsException {

		if (debug != null) {
			debug.log("setURL(" + i + "," + x + ")");
		}

		throw new NotImplemented(debug, "setURL(int i,URL u)");

	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		if (debug != null) {
			debug.log("getParameterMetaData()");
		}

		throw new NotImplemented(debug, "getParameterMetaData()");
	}

    // JDBC 4.x methods that the Java 17 interfaces add (not offered unless written out here).
    public void setAsciiStream(int p0, java.io.InputStream p1) throws SQLException { throw new NotImplemented(debug, "setAsciiStream"); }
    public void setAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException { throw new NotImplemented(debug, "setAsciiStream"); }
    public void setBinaryStream(int p0, java.io.InputStream p1) throws SQLException { throw new NotImplemented(debug, "setBinaryStream"); }
    public void setBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException { throw new NotImplemented(debug, "setBinaryStream"); }
    public void setCharacterStream(int p0, java.io.Reader p1) throws SQLException { throw new NotImplemented(debug, "setCharacterStream"); }
    public void setCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException { throw new NotImplemented(debug, "setCharacterStream"); }
    public void setBlob(int p0, java.io.InputStream p1) throws SQLException { throw new NotImplemented(debug, "setBlob"); }
    public void setBlob(int p0, java.io.InputStream p1, long p2) throws SQLException { throw new NotImplemented(debug, "setBlob"); }
    public void setClob(int p0, java.io.Reader p1, long p2) throws SQLException { throw new NotImplemented(debug, "setClob"); }
    public void setClob(int p0, java.io.Reader p1) throws SQLException { throw new NotImplemented(debug, "setClob"); }
    public void setRowId(int p0, java.sql.RowId p1) throws SQLException { throw new NotImplemented(debug, "setRowId"); }
    public void setNString(int p0, String p1) throws SQLException { throw new NotImplemented(debug, "setNString"); }
    public void setNCharacterStream(int p0, java.io.Reader p1) throws SQLException { throw new NotImplemented(debug, "setNCharacterStream"); }
    public void setNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException { throw new NotImplemented(debug, "setNCharacterStream"); }
    public void setNClob(int p0, java.io.Reader p1, long p2) throws SQLException { throw new NotImplemented(debug, "setNClob"); }
    public void setNClob(int p0, java.io.Reader p1) throws SQLException { throw new NotImplemented(debug, "setNClob"); }
    public void setNClob(int p0, java.sql.NClob p1) throws SQLException { throw new NotImplemented(debug, "setNClob"); }
    public void setSQLXML(int p0, java.sql.SQLXML p1) throws SQLException { throw new NotImplemented(debug, "setSQLXML"); }
}
