/*
 * Holds one fixed-point decimal column as unscaled longs, one per row, with each row's null state
 * kept in the validMask inherited from Column. A value v at scale s is stored as v × 10^s, and
 * factor (10^scale) converts between stored and whole-number forms: integer getters divide by it,
 * integer setters multiply by it, and BigDecimal getters rebuild the value with
 * BigDecimal.valueOf(unscaled, scale). Precision and scale come from a constructor, from the
 * stream via from_jdbc_type, or from the first BigDecimal written when prec is 0. Formatter and
 * factor are rebuilt from them each time, and rows cross the wire as raw unscaled longs.
 */
package com.fenrovik.jdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;

/**
 * The decimal column data class.
 */
class DecimalColumn extends Column {

    long[] values;
    int prec;
    int scale;
    long factor;
    /**
     * Pattern with prec-1-scale optional digits, one required integer digit and exactly scale
     * fraction digits; for DEC(10,2) it is "#######0.00".
     */
    DecimalFormat formatter;

    DecimalColumn(String name, long[] values, int m, int n) {
        super(name);
        this.values = values;
        prec = m;
        scale = n;
        // Precision is raised to at least the scale, so prec-1-scale is at least -1, where repeat
        // yields an empty string; DEC(3,3) therefore gets the pattern "0.000".
        if (scale > prec) prec = scale;
        formatter = new DecimalFormat(repeat('#', prec - 1 - scale) + "0" + (scale > 0 ? "." : "") + repeat('0', scale));
        compFactor();
    }

    DecimalColumn(int m, int n) {
        values = new long[initialBatchCapacity];
        prec = m;
        scale = n;
        if (scale > prec) prec = scale;
        formatter = new DecimalFormat(repeat('#', prec - 1 - scale) + "0" + (scale > 0 ? "." : "") + repeat('0', scale));
        compFactor();
    }

    /**
     * Returns a fixed 36 whatever the argument; setBigDecimal uses it as the precision of every
     * incoming value.
     */
    public static final int getPrecision(BigDecimal v) {
        return 36;
    }

    int getPrecision() throws SQLException {
        return prec;
    }

    int getScale() throws SQLException {
        return scale;
    }

    String repeat(char ch, int n) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; i++) {
            sb.append(ch);
        }
        return sb.toString();
    }

    void compFactor() {
        factor = 1;
        for (int i = 0; i < scale; i++) {
            factor = factor * 10;
        }
    }

    String getClassName() {
        return ("java.math.BigDecimal");
    }

    int getDisplaySize(DWAConnection conn) {
        return prec + 2;
    }

    int getType() {
        return Types.DECIMAL;
    }

    String getTypeName() {
        return ("DEC(" + prec + "," + scale + ")");
    }

    Object getObject(int row) throws SQLException {
        if (validMask[row]) return BigDecimal.valueOf(values[row], scale);
        else throw new SQLException("DecimalColumn::getObject: accessed null value!");
    }

    String getString(int row) throws SQLException {
        if (validMask[row]) {
            BigDecimal x = BigDecimal.valueOf(values[row], scale);
            return formatter.format(x);
        } else throw new SQLException("DecimalColumn::getString: accessed null value!");
    }

    byte getByte(int row) throws SQLException {
        if (!validMask[row]) throw new SQLException("DecimalColumn::getByte: accessed null value!");
        // Long division truncates toward zero, so 1234 at scale 2 gives 12 and -1299 gives -12;
        // the cast round-trip below throws DataException "003" when the whole part does not fit a
        // byte.
        long l = values[row] / factor;
        if ((byte) l != l) throw new DataException("003");
        return (byte) l;
    }

    short getShort(int row) throws SQLException {
        if (!validMask[row]) throw new SQLException("DecimalColumn::getShort: accessed null value!");
        long l = values[row] / factor;
        if ((short) l != l) throw new DataException("003");
        return (short) l;
    }

    int getInt(int row) throws SQLException {
        if (!validMask[row]) throw new SQLException("DecimalColumn::getInt: accessed null value!");
        long l = values[row] / factor;
        if ((int) l != l) throw new DataException("003");
        return (int) l;
    }

    double getDouble(int row) throws SQLException {
        if (validMask[row]) return (double) values[row] / (double) factor;
        else throw new SQLException("DecimalColumn::getDouble: accessed null value!");
    }

    float getFloat(int row) throws SQLException {
        if (validMask[row]) {
            float f = (float) values[row] / (float) factor;
            return f;
        } else throw new SQLException("DecimalColumn::getFloat: accessed null value!");
    }

    long getLong(int row) throws SQLException {
        if (validMask[row]) return values[row] / factor;
        else throw new SQLException("DecimalColumn::getLong: accessed null value!");

    }

    BigDecimal getBigDecimal(int row) throws SQLException {
        if (validMask[row]) return BigDecimal.valueOf(values[row], scale);
        else throw new SQLException("DecimalColumn::getBigDecimal: accessed null value!");
    }

    void setString(int row, String data) {
        validMask[row] = true;
        // Accepts only integer text: "12" at scale 2 stores 1200, while "12.5" makes
        // Long.parseLong throw NumberFormatException after the row has already been marked
        // non-null, leaving its stored value as before.
        long l = Long.parseLong(data);
        values[row] = l * factor;
    }

    void setByte(int row, byte data) {
        validMask[row] = true;
        values[row] = data * factor;
    }

    void setShort(int row, short data) {
        validMask[row] = true;
        values[row] = data * factor;
    }

    void setInt(int row, int data) {
        validMask[row] = true;
        values[row] = data * factor;
    }

    void setLong(int row, long data) {
        validMask[row] = true;
        values[row] = data * factor;
    }

    void setBigDecimal(int row, BigDecimal data) throws SQLException {
        // prec 0 marks a column with no declared type: the first value fixes the scale from
        // data.scale() and the precision at 36, and rebuilds formatter and factor. Once typed, a
        // value with a different scale is rejected with DataException "00G" rather than rescaled.
        if (prec == 0) {
            prec = getPrecision(data);
            scale = data.scale();
            if (scale > prec) prec = scale;
            formatter = new DecimalFormat(repeat('#', prec - 1 - scale) + "0" + (scale > 0 ? "." : "") + repeat('0', scale));
            compFactor();
        } else if (data.scale() != scale) throw new DataException("00G");

        if (getPrecision(data) > prec) prec = getPrecision(data);
        validMask[row] = true;
        // Because the scales match, shifting the point gives the exact unscaled value: 12.34 at
        // scale 2 becomes 1234; longValue keeps only the low 64 bits of anything larger.
        long l = data.movePointRight(scale).longValue();
        values[row] = l;
    }

    void resize(int nrows) {
        // Copies the first min(old length, nrows) rows into new arrays, so shrinking drops
        // trailing rows and growing adds rows marked null; validMask must be at least as long as
        // values.
        long xValues[] = new long[nrows];
        boolean xValidMask[] = new boolean[nrows];
        int l = values.length;
        if (l > nrows) l = nrows;
        for (int i = 0; i < l; i++) {
            xValidMask[i] = validMask[i];
            xValues[i] = values[i];
        }
        for (int i = l; i < nrows; i++) {
            xValidMask[i] = false;
        }
        validMask = xValidMask;
        values = xValues;
    }

    /**
     * JDBC protocol methods
     */
    static Column from_jdbc_type(DWAInputStream dis) throws java.io.IOException {
        int p = dis.readInt();
        int n = dis.readInt();
        return new DecimalColumn(p, n);
    }

    void value_to_jdbc(DWAOutputStream dos, int i) throws java.io.IOException {
        if (validMask[i]) {
            // Flag byte 1 then the unscaled long, which the reader can only interpret with this
            // column's scale; a null row sends only the flag byte 0.
            dos.writeByte((byte) 1);
            dos.writeLong(values[i]);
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
            // The long is taken as already unscaled at this column's scale and is not multiplied
            // by factor.
            values[nrow] = dis.readLong();
        }
    }

    int getDWAType() {
        return 6;
    }
}
