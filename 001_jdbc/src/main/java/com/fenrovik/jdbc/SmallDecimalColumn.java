/*
 * Decimal column whose values travel as 32-bit integers. Each row is written as a flag byte: 1
 * followed by the int, or 0 alone for null. On reading, the stream reports whether the next value
 * is null before an int is read.
 */
package com.fenrovik.jdbc;

public class SmallDecimalColumn extends DecimalColumn {

    public SmallDecimalColumn(String name, long[] values_, int precision_, int scale_) {
      super(name, values_, precision_, scale_);
    }

    public SmallDecimalColumn(int precision_, int scale_) {
      super(precision_, scale_);
    }

    /**
     * Reads precision and then scale, in that order, to build an empty column.
     */
    static Column from_jdbc_type(DWAInputStream in) throws java.io.IOException {
      int precision, scale;
      precision = in.readInt();
      scale = in.readInt();
      return new SmallDecimalColumn(precision, scale);
    }

    void value_from_jdbc (DWAInputStream in, int row) throws java.io.IOException {
      if (in.nextIsNull()) {
        validMask[row] = false;
      } else {
        validMask[row] = true;
        values[row] = in.readInt();
      }
    }

    void value_to_jdbc (DWAOutputStream out, int row) throws java.io.IOException {
      if (validMask[row]) {
        out.writeByte((byte)1);
        out.writeInt((int)values[row]);
      } else {
        out.writeByte((byte)0);
      }
    }

    int getDWAType() {
      return 63;
    }

  }
