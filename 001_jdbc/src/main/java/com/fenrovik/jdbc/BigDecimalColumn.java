/*
 * Stores one batch of DECIMAL values with a fixed precision and scale, keeping each row's value
 * next to a validity flag in the inherited mask. Numeric setters convert their input to BigDecimal
 * and mark the row valid. Getters check the flag first and throw on a null row before converting.
 * from_jdbc_type builds the column from the precision and scale read off the stream. value_to_jdbc
 * and value_from_jdbc then move single rows in that scale as unscaled integers, preceded by a
 * presence byte.
 */
package com.fenrovik.jdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.SQLException;

public class BigDecimalColumn extends Column {
    /**
     * Parallel to validMask: a row's entry is meaningful only while its flag is true, and the
     * array starts at the inherited initial batch capacity.
     */
    private BigDecimal values[] = new BigDecimal[initialBatchCapacity];
    private int precision;
    private int scale;

    public int GetPrecision() {
        return precision;
    }

    public int GetScale() {
        return scale;
    }

    public BigDecimalColumn(int p, int s) {
        precision = p;
        scale = s;
    }

    /**
     * Resizes both arrays together and copies the first min(old, new) rows, so shrinking 8 rows to
     * 5 keeps rows 0 to 4. When growing, the added rows start flagged null.
     */
    void resize(int newsize) {
        BigDecimal newval[] = new BigDecimal[newsize];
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

    String getClassName() throws SQLException {
        return "java.math.BigDecimal";
    }

    /**
     * Reports two characters more than the precision, so precision 10 gives 12.
     */
    int getDisplaySize(DWAConnection connection) throws SQLException {
        return precision + 2;
    }

    int getType() throws SQLException {
        return java.sql.Types.DECIMAL;
    }

    String getTypeName() throws SQLException {
        return "DECIMAL";
    }

    Object getObject(int rownum) throws SQLException {
        return getBigDecimal(rownum);
    }

    BigDecimal getBigDecimal(int rownum) throws SQLException {
        if (validMask[rownum] == false) {
            throw new SQLException("BigDecimalColumn::getBigDecimal: Accessed null value");
        }
        return values[rownum];
    }

    double getDouble(int rownum) throws SQLException {
        if (validMask[rownum] == false) {
            throw new SQLException("BigDecimalColumn::getDouble: Accessed null value");
        }
        return values[rownum].doubleValue();
    }

    float getFloat(int rownum) throws SQLException {
        if (validMask[rownum] == false) {
            throw new SQLException("BigDecimalColumn::getFloat: Accessed null value");
        }
        return values[rownum].floatValue();
    }

    int getPrecision() throws SQLException {
        return precision;
    }

    int getScale() throws SQLException {
        return scale;
    }

    String getString(int rownum) throws SQLException {
        if (!validMask[rownum]) {
            throw new SQLException("BigDecimalColumn::getString: Accessed null value");
        }
        return values[rownum].toString();
    }

    /**
     * A null argument stores null and clears the row's flag, which is how this setter records SQL
     * NULL.
     */
    void setBigDecimal(int rownum, BigDecimal x) throws SQLException {
        values[rownum] = x;
        validMask[rownum] = (x != null);
    }

    void setBigDecimal(int rownum, int scale, BigDecimal x) throws SQLException {
        super.setBigDecimal(rownum, scale, x);
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so 0.1 becomes a long expansion;
     * rounding to the column scale happens only when the row is written.
     */
    void setDouble(int rownum, double x) throws SQLException {
        values[rownum] = new BigDecimal(x);
        validMask[rownum] = true;
    }

    void setFloat(int rownum, float x) throws SQLException {
        values[rownum] = new BigDecimal(x);
        validMask[rownum] = true;
    }

    /**
     * intValue drops the fraction and keeps only the low 32 bits, so 3.9 reads as 3 and values
     * past the int range wrap.
     */
    int getInt(int rownum) throws SQLException {
        if (validMask[rownum] == false) {
            throw new SQLException("BigDecimalColumn::getInt: Accessed null value");
        }
        return values[rownum].intValue();
    }

    long getLong(int rownum) throws SQLException {
        if (validMask[rownum] == false) {
            throw new SQLException("BigDecimalColumn::getLong: Accessed null value");
        }
        return values[rownum].longValue();
    }

    short getShort(int rownum) throws SQLException {
        if (validMask[rownum] == false) {
            throw new SQLException("BigDecimalColumn::getShort: Accessed null value");
        }
        return values[rownum].shortValue();
    }

    void setInt(int rownum, int i) throws SQLException {
        values[rownum] = BigDecimal.valueOf(i);
        validMask[rownum] = true;
    }

    void setLong(int rownum, long l) throws SQLException {
        values[rownum] = BigDecimal.valueOf(l);
        validMask[rownum] = true;
    }

    void setShort(int rownum, short s) throws SQLException {
        values[rownum] = BigDecimal.valueOf(s);
        validMask[rownum] = true;
    }

    byte getByte(int rownum) throws SQLException {
        if (validMask[rownum] == false) {
            throw new SQLException("BigDecimalColumn::getByte: Accessed null value");
        }
        return values[rownum].byteValue();
    }

    void setByte(int rownum, byte b) throws SQLException {
        values[rownum] = BigDecimal.valueOf(b);
        validMask[rownum] = true;
    }

    /**
     * Rounds half up to the column scale and sends the unscaled integer, so with scale 2 the value
     * 1.005 becomes 1.01 and is written as 101.
     */
    void value_to_jdbc(DWAOutputStream stream, int rownum) throws SQLException, IOException {
        if (validMask[rownum]) {
            stream.writeByte((byte) 1);
            stream.writeBigInteger(values[rownum].setScale(scale, RoundingMode.HALF_UP).unscaledValue());
        } else {
            stream.writeByte((byte) 0);
        }
    }

    /**
     * Rebuilds the value from the unscaled integer and this column's scale, so 101 with scale 2
     * becomes 1.01; both sides must agree on the scale read by from_jdbc_type.
     */
    void value_from_jdbc(DWAInputStream stream, int rownum) throws SQLException, IOException {
        if (stream.nextIsNull()) {
            validMask[rownum] = false;
        } else {
            validMask[rownum] = true;
            BigInteger val = stream.readBigInteger();
            values[rownum] = new BigDecimal(val, scale);
        }
    }

    /**
     * Precision is read before scale, matching the constructor's argument order.
     */
    static Column from_jdbc_type(DWAInputStream stream) throws IOException {
        int p = stream.readInt();
        int s = stream.readInt();
        return new BigDecimalColumn(p, s);
    }

    int getDWAType() {
        return 64;
    }
}
