/*
 * Holds one column of double values, one per row, with null rows tracked in the inherited
 * validMask. Getters return the raw double or convert it, throwing DataException "003" when a
 * value lies outside the target integer type and SQLException on a null row. getString picks one
 * of three formatters by magnitude and passes exponential output through reformatExp to force a
 * signed three-digit exponent. Values cross the wire as a flag byte followed by the double.
 */
package com.fenrovik.jdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;

/**
 * The Double column data class.
 */
class DoubleColumn extends Column {

    double[] values;
    /**
     * formatter1a keeps up to 2 fraction digits for large values and formatter1b up to 10 for
     * values below 10000; formatter2 always shows 8 fraction digits and an exponent of at least
     * three digits.
     */
    DecimalFormat formatter1a;
    DecimalFormat formatter1b;
    DecimalFormat formatter2;
    DecimalFormat expFormat;

    DoubleColumn(String name, double[] values) {
        super(name);
        // Taken from the default-locale NumberFormat and then given a pattern that prints a sign
        // on both sides, so 17 becomes "+017" and -10 becomes "-010".
        expFormat = (DecimalFormat) DecimalFormat.getInstance();
        this.values = values;

        formatter1a = new DecimalFormat("##############0.##");
        formatter1b = new DecimalFormat("#####0.##########");
        formatter2 = new DecimalFormat("0.00000000E000");
        expFormat.applyPattern("+000;-000");
    }

    DoubleColumn() {
        expFormat = (DecimalFormat) DecimalFormat.getInstance();
        values = new double[initialBatchCapacity];
        formatter1a = new DecimalFormat("##############0.##");
        formatter1b = new DecimalFormat("#####0.##########");
        formatter2 = new DecimalFormat("0.00000000E000");
        expFormat.applyPattern("+000;-000");
    }

    String getClassName() {
        return ("java.lang.Double");
    }

    int getDisplaySize(DWAConnection conn) {
        return 16;
    }

    int getType() {
        return Types.DOUBLE;
    }

    String getTypeName() {
        return ("DOUBLE PRECISION");
    }

    Object getObject(int row) throws SQLException {
        if (validMask[row]) return new Double(values[row]);
        else throw new SQLException("DoubleColumn::getObject: accessed null value!");
    }

    /**
     * Korrigiert einen formatierten Double-String von
     * 1.13914E17 auf 1.13914E+17
     */
    private String reformatExp(String s) {
        // Splits at the last 'E', reparses the exponent and reprints it through expFormat, so
        // "1.23450000E017" becomes "1.23450000E+017"; if parsing fails the string is returned
        // unchanged.
        int i = s.lastIndexOf('E');
        if (i >= 0) {
            try {
                StringBuffer sb = new StringBuffer();
                Integer exp = new Integer(s.substring(i + 1));
                sb.append(s.substring(0, i + 1));
                sb.append(expFormat.format(exp));
                s = sb.toString();
            } catch (Exception e) {}
        }
        return s;
    }

    static final double abs(double x) {
        return ((x < 0 ? -x : x));
    }

    String getString(int row) throws SQLException {
        if (validMask[row]) {
            double x = abs(values[row]);
            // Bands by magnitude: 0 < |x| <= 1E-10 and |x| >= 1E15 use exponential form, |x| <
            // 10000 keeps up to 10 decimals and the rest up to 2. With '.' as the decimal
            // separator, 12345.6789 prints as "12345.68", 5E-11 as "5.00000000E-011" and 0 as "0".
            // NaN fails every comparison and so takes the exponential branch.
            if (x > 0 && x <= 1E-10) return reformatExp(formatter2.format(values[row]));
            else if (x < 10000) return formatter1b.format(values[row]);
            else if (x < 1E15) return formatter1a.format(values[row]);
            else return reformatExp(formatter2.format(values[row]));
        } else throw new SQLException("DoubleColumn::getString: accessed null value!");
    }

    byte getByte(int row) throws SQLException {
        if (validMask[row]) {
            // Checks the double against the byte bounds -128..127 before casting; the cast then
            // truncates toward zero, so 12.9 gives 12.
            if (values[row] < -0x80 || values[row] > 0x7F) throw new DataException("003");
            return (byte) values[row];
        } else throw new SQLException("DoubleColumn::getByte: accessed null value!");
    }

    short getShort(int row) throws SQLException {
        if (validMask[row]) {
            // 0xffff8000 is the int -32768, so the accepted range is -32768..32767.
            if (values[row] < 0xffff8000 || values[row] > 0x7fff) throw new DataException("003");
            return (short) values[row];
        } else throw new SQLException("DoubleColumn::getShort: accessed null value!");
    }

    int getInt(int row) throws SQLException {
        if (validMask[row]) {
            // The long constant is -2147483648, giving the full int range.
            if (values[row] < 0xffffffff80000000L || values[row] > 0x7fffffff) throw new DataException("003");
            return (int) values[row];
        } else throw new SQLException("DoubleColumn::getInt: accessed null value!");
    }

    long getLong(int row) throws SQLException {
        if (validMask[row]) {
            // Both limits are converted to double before comparing, so values beyond them such as
            // 1E19 throw DataException.
            if (values[row] < 0x8000000000000000L || values[row] > 0x7fffffffffffffffL) throw new DataException("003");
            return (long) values[row];
        } else throw new SQLException("DoubleColumn::getLong: accessed null value!");
    }

    double getDouble(int row) throws SQLException {
        if (validMask[row]) return values[row];
        else throw new SQLException("DoubleColumn::getDouble: accessed null value!");
    }

    float getFloat(int row) throws SQLException {
        if (validMask[row]) return (float) values[row];
        else throw new SQLException("DoubleColumn::getFloat: accessed null value!");
    }

    BigDecimal getBigDecimal(int row) throws SQLException {
        // new BigDecimal(double) keeps the exact binary value, so 0.1 comes back with many more
        // digits than 0.1.
        if (validMask[row]) return new BigDecimal(values[row]);
        else throw new SQLException("DoubleColumn::getBigDecimal: accessed null value!");
    }

    void setString(int row, String data) {
        validMask[row] = true;
        // Double.parseDouble also accepts forms such as "1e3" and throws NumberFormatException on
        // bad text after the row has already been marked non-null.
        values[row] = Double.parseDouble(data);
    }

    void setByte(int row, byte data) {
        validMask[row] = true;
        values[row] = data;
    }

    void setDouble(int row, double data) {
        validMask[row] = true;
        values[row] = data;
    }

    void setFloat(int row, float data) {
        validMask[row] = true;
        values[row] = data;
    }

    void setShort(int row, short data) {
        validMask[row] = true;
        values[row] = data;
    }

    void setInt(int row, int data) {
        validMask[row] = true;
        values[row] = data;
    }

    void setLong(int row, long data) {
        validMask[row] = true;
        values[row] = data;
    }

    void resize(int nrows) {
        // Same copy rule as DecimalColumn.resize: the first min(old length, nrows) rows are kept
        // and any new rows start null.
        double[] xValues = new double[nrows];
        boolean[] xValidMask = new boolean[nrows];
        int l = values.length;
        if (l > nrows) l = nrows;
        for (int i = 0; i < l; i++) {
            xValues[i] = values[i];
            xValidMask[i] = validMask[i];
        }
        for (int i = l; i < nrows; i++) {
            xValidMask[i] = false;
        }
        values = xValues;
        validMask = xValidMask;
    }

    /**
     * JDBC protocol methods
     */
    static Column from_jdbc_type(DWAInputStream dis) {
        // The type carries no parameters, so nothing is read from the stream.
        return new DoubleColumn();
    }

    void value_to_jdbc(DWAOutputStream dos, int i) throws java.io.IOException {
        if (validMask[i]) {
            // Flag byte 1 and the double for a value; a null row writes only the flag byte 0.
            dos.writeByte((byte) 1);
            dos.writeDouble(values[i]);
        } else {
            dos.writeByte((byte) 0);
        }
    }

    void value_from_jdbc(DWAInputStream dis, int nrow) throws java.io.IOException {
        if (dis.nextIsNull()) {
            // null value,
            validMask[nrow] = false;
        } else {
            validMask[nrow] = true;
            values[nrow] = dis.readDouble();
        }
    }

    int getPrecision() throws SQLException {
        return super.getPrecision();
    }

    int getScale() throws SQLException {
        return super.getScale();
    }

    int getDWAType() {
        return 8;
    }
}
