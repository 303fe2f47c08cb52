/*
 * Holds one column's values for a batch of rows, indexed by row, with a validMask flag per row
 * that is true when the slot holds a non-NULL value. from_jdbc_type reads a type code from the
 * server's stream and hands the rest of the description to the matching subclass's factory.
 * Subclasses then fill rows through value_from_jdbc, send them through value_to_jdbc and supply
 * the type metadata. The typed getters and setters here fail with a type-mismatch DataException
 * unless a subclass overrides them. The Calendar, scale and Map overloads and the byte, stream and
 * reader variants call back into those basic accessors, so overriding one basic accessor also
 * enables its variants.
 */
package com.fenrovik.jdbc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * Base of the column classes: one column of a result set or of a prepared statement's parameters,
 * holding one value slot per row. validMask[row] false marks row as SQL NULL. A getter or setter
 * that a column type does not offer fails with a type mismatch.
 */
public abstract class Column {

    /** Row slots a new column starts with (the prepared statement's default capacity). */
    static int initialBatchCapacity = 32;

    /**
     * The no-argument constructor leaves both empty, and the one-argument constructor sets both to
     * the same name.
     */
    String name = "";
    String label = "";
    /**
     * Sized from initialBatchCapacity when the column is created, so a later change to that value
     * only affects columns made afterwards. Java fills a new boolean array with false, so every
     * row reads as NULL until something marks it valid.
     */
    boolean[] validMask = new boolean[initialBatchCapacity];

    Column() {
    }

    Column(String name) {
        this.name = name;
        this.label = name;
    }

    /**
     * Reads a column's type description (int32 type code, then the type's parameters) and
     * creates the matching column.
     */
    static Column from_jdbc_type(DWAInputStream in, DWAConnection connection)
            throws IOException, SQLException {
        // The int32 code is read little-endian, and the chosen subclass factory reads the type's
        // parameters. Only CharColumn also receives the connection. An unknown code throws
        // ProtocolException after only the code has been consumed.
        int type = in.readInt();
        switch (type) {
            case 4: return IntColumn.from_jdbc_type(in);
            case 5: return LongColumn.from_jdbc_type(in);
            case 6: return DecimalColumn.from_jdbc_type(in);
            case 63: return SmallDecimalColumn.from_jdbc_type(in);
            case 64: return BigDecimalColumn.from_jdbc_type(in);
            case 7: return FloatColumn.from_jdbc_type(in);
            case 8: return DoubleColumn.from_jdbc_type(in);
            case 9: return BoolColumn.from_jdbc_type(in);
            case 10: return CharColumn.from_jdbc_type(in, connection);
            case 14: return DateColumn.from_jdbc_type(in);
            case 21: return TimestampColumn.from_jdbc_type(in);
            default: throw new ProtocolException("Server sent unknown column type " + type);
        }
    }

    abstract void resize(int newSize);

    abstract void value_from_jdbc(DWAInputStream in, int row) throws SQLException, IOException;

    abstract void value_to_jdbc(DWAOutputStream out, int row) throws SQLException, IOException;

    abstract int getDWAType();

    abstract int getType() throws SQLException;

    abstract String getTypeName() throws SQLException;

    abstract int getDisplaySize(DWAConnection connection) throws SQLException;

    abstract String getClassName() throws SQLException;

    /**
     * A row at or beyond validMask.length throws ArrayIndexOutOfBoundsException rather than
     * reporting NULL.
     */
    boolean isNull(int row) {
        return !validMask[row];
    }

    /**
     * Passes null as the connection, so any getDisplaySize reached through here gets no connection
     * to consult.
     */
    int getPrecision() throws SQLException {
        return getDisplaySize(null);
    }

    int getScale() throws SQLException {
        return 0;
    }

    /**
     * Only these six java.sql.Types codes count as signed; NUMERIC, FLOAT, TINYINT and the rest
     * report unsigned unless a subclass overrides this.
     */
    boolean isSigned() throws SQLException {
        int t = getType();
        return t == Types.DECIMAL || t == Types.DOUBLE || t == Types.REAL || t == Types.INTEGER
                || t == Types.BIGINT || t == Types.SMALLINT;
    }

    /**
     * Builds the exception without throwing it, so callers write throw mismatch(...). Building the
     * message calls getTypeName, which can itself throw.
     */
    private SQLException mismatch(String what) throws SQLException {
        return new DataException("Cannot convert " + getTypeName() + " " + what, DataException.type_mismatch);
    }

    // getters

    Object getObject(int row) throws SQLException { throw mismatch("to Object"); }
    /**
     * The type map is ignored.
     */
    Object getObject(int row, Map map) throws SQLException { return getObject(row); }
    String getString(int row) throws SQLException { throw mismatch("to String"); }
    boolean getBoolean(int row) throws SQLException { throw mismatch("to boolean"); }
    byte getByte(int row) throws SQLException { throw mismatch("to byte"); }
    short getShort(int row) throws SQLException { throw mismatch("to short"); }
    int getInt(int row) throws SQLException { throw mismatch("to int"); }
    long getLong(int row) throws SQLException { throw mismatch("to long"); }
    float getFloat(int row) throws SQLException { throw mismatch("to float"); }
    double getDouble(int row) throws SQLException { throw mismatch("to double"); }
    BigDecimal getBigDecimal(int row) throws SQLException { throw mismatch("to BigDecimal"); }
    /**
     * Ties round away from zero under HALF_UP: 2.345 at scale 2 gives 2.35, and -2.345 gives
     * -2.35.
     */
    BigDecimal getBigDecimal(int row, int scale) throws SQLException {
        return getBigDecimal(row).setScale(scale, RoundingMode.HALF_UP);
    }
    Date getDate(int row) throws SQLException { throw mismatch("to Date"); }
    /**
     * The Calendar is ignored here and in the Time and Timestamp overloads below, so values come
     * back with no time-zone adjustment.
     */
    Date getDate(int row, Calendar cal) throws SQLException { return getDate(row); }
    Time getTime(int row) throws SQLException { throw mismatch("to Time"); }
    Time getTime(int row, Calendar cal) throws SQLException { return getTime(row); }
    Timestamp getTimestamp(int row) throws SQLException { throw mismatch("to Timestamp"); }
    Timestamp getTimestamp(int row, Calendar cal) throws SQLException { return getTimestamp(row); }

    /**
     * Encodes the string form in DWAConnection.encoding, so only types that offer getString can
     * give bytes. An IOException from the encoding becomes a plain SQLException carrying its text.
     */
    byte[] getBytes(int row) throws SQLException {
        try {
            return getString(row).getBytes(DWAConnection.encoding);
        } catch (IOException e) {
            throw new SQLException(e.toString());
        }
    }
    /**
     * Built on getBytes, so it shares the connection encoding.
     */
    InputStream getBinaryStream(int row) throws SQLException { return new ByteArrayInputStream(getBytes(row)); }
    /**
     * Encodes as UTF-16BE, two bytes per char here: "ab" gives 4 bytes.
     */
    InputStream getUnicodeStream(int row) throws SQLException {
        return new ByteArrayInputStream(getString(row).getBytes(java.nio.charset.StandardCharsets.UTF_16BE));
    }
    Reader getCharacterStream(int row) throws SQLException { return new StringReader(getString(row)); }
    /**
     * These three fail with NotImplemented and pass no debug log, so nothing is logged.
     */
    java.sql.Blob getBlob(int row) throws SQLException { throw new NotImplemented(null, "Column.getBlob"); }
    java.sql.Clob getClob(int row) throws SQLException { throw new NotImplemented(null, "Column.getClob"); }
    java.sql.Ref getRef(int row) throws SQLException { throw new NotImplemented(null, "Column.getRef"); }

    // setters

    void setNull(int row) throws SQLException { validMask[row] = false; }
    /**
     * The message names the runtime class of x.
     */
    void setObject(int row, Object x) throws SQLException { throw mismatch("from " + x.getClass().getName()); }
    void setString(int row, String x) throws SQLException { throw mismatch("from String"); }
    void setBoolean(int row, boolean x) throws SQLException { throw mismatch("from boolean"); }
    void setByte(int row, byte x) throws SQLException { throw mismatch("from byte"); }
    void setShort(int row, short x) throws SQLException { throw mismatch("from short"); }
    void setInt(int row, int x) throws SQLException { throw mismatch("from int"); }
    void setLong(int row, long x) throws SQLException { throw mismatch("from long"); }
    void setFloat(int row, float x) throws SQLException { throw mismatch("from float"); }
    void setDouble(int row, double x) throws SQLException { throw mismatch("from double"); }
    void setBigDecimal(int row, BigDecimal x) throws SQLException { throw mismatch("from BigDecimal"); }
    /**
     * Rounds before delegating: 1.005 at scale 2 is stored as 1.01.
     */
    void setBigDecimal(int row, int scale, BigDecimal x) throws SQLException {
        setBigDecimal(row, x.setScale(scale, RoundingMode.HALF_UP));
    }
    void setDate(int row, Date x) throws SQLException { throw mismatch("from Date"); }
    void setDate(int row, Date x, Calendar cal) throws SQLException { setDate(row, x); }
    void setTime(int row, Time x) throws SQLException { throw mismatch("from Time"); }
    void setTime(int row, Time x, Calendar cal) throws SQLException { setTime(row, x); }
    void setTimestamp(int row, Timestamp x) throws SQLException { throw mismatch("from Timestamp"); }
    void setTimestamp(int row, Timestamp x, Calendar cal) throws SQLException { setTimestamp(row, x); }

    /**
     * Reads up to length bytes and decodes them as US-ASCII. Bytes above 0x7F become the
     * replacement character.
     */
    void setAsciiStream(int row, InputStream x, int length) throws SQLException {
        setString(row, new String(readBytes(x, length), java.nio.charset.StandardCharsets.US_ASCII));
    }
    /**
     * length counts bytes, not characters: 6 bytes give a 3-character string.
     */
    void setUnicodeStream(int row, InputStream x, int length) throws SQLException {
        setString(row, new String(readBytes(x, length), java.nio.charset.StandardCharsets.UTF_16BE));
    }
    /**
     * Reads until length chars are gathered or read returns 0 or -1. If length is 10 and the
     * reader has 4 chars, setString receives a 4-character string.
     */
    void setCharacterStream(int row, Reader x, int length) throws SQLException {
        try {
            char[] buf = new char[length];
            int n = 0, r;
            while (n < length && (r = x.read(buf, n, length - n)) > 0) n += r;
            setString(row, new String(buf, 0, n));
        } catch (IOException e) {
            throw new SQLException(e.toString());
        }
    }

    /**
     * readNBytes blocks until length bytes arrive or the stream ends, and returns fewer bytes at
     * end of stream.
     */
    private static byte[] readBytes(InputStream x, int length) throws SQLException {
        try {
            return x.readNBytes(length);
        } catch (IOException e) {
            throw new SQLException(e.toString());
        }
    }
}
