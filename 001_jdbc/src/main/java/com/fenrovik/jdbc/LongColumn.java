/*
 * Holds one DEC(18,0) column as a long array plus the null mask from Column. It converts entries
 * on request and exchanges single values with the DWA streams. Getters throw SQLException on a
 * null entry, and the byte, short and int getters throw DataException when a value does not fit.
 * Setters mark their entries non-null and never fail on range.
 */
package com.fenrovik.jdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;

class LongColumn extends Column {

  /**
   * column data
   */
  private long[] values;

  /**
   * @return class name of column object
   */
  String getClassName() {
    return "java.lang.Long";
  }

  /**
   * constructor used internally
   *
   * @param columnLabel name of column
   * @param values      values contained in column
   */
  LongColumn(String columnLabel, long[] values) {
    super(columnLabel);
    this.values = values;
    this.validMask = new boolean[values.length];
    // Every supplied value starts as non-null.
    java.util.Arrays.fill(this.validMask, true);
  }

  /**
   * constructor used by factory method from_jdbc_type
   */
  LongColumn() {
    this.values = new long[initialBatchCapacity];
  }

  int getDisplaySize(DWAConnection con) {
    return 18;
  }

  int getType() {
    return java.sql.Types.DECIMAL;
  }

  String getTypeName() {
    return "DEC(18,0)";
  }

  int getPrecision() throws SQLException {
    return 18;
  }

  Object getObject(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("LongColumn::getObject: accessed null value!");
    return new Long(this.values[i]);
  }

  String getString(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("LongColumn::getString: accessed null value!");
    return String.valueOf(this.values[i]);
  }

  byte getByte(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("LongColumn::getByte: accessed null value!");

    long val = this.values[i];
    // Casting down and comparing back detects overflow: 200 casts to -56 and is rejected.
    if ((byte) val != val) {
      throw new DataException("003");
    }

    return (byte)val;
  }

  short getShort(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("LongColumn::getShort: accessed null value!");

    long val = this.values[i];
    if ((short) val != val) {
      throw new DataException("003");
    }

    return (short)val;
  }

  int getInt(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("LongColumn::getInt: accessed null value!");

    long val = this.values[i];
    // 2147483648 casts to -2147483648, so it raises DataException; values from -2147483648 to
    // 2147483647 pass.
    if ((int)val != val) {
      throw new DataException("003");
    }

    return (int)this.values[i];
  }

  double getDouble(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("LongColumn::getDouble: accessed null value!");
    // Widening to double rounds above 2^53, so 9007199254740993 reads back as 9007199254740992.0.
    return this.values[i];
  }

  float getFloat(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("LongColumn::getFloat: accessed null value!");
    // Float keeps 24 bits of precision, so large longs lose low digits: 16777217 becomes
    // 16777216.0.
    return this.values[i];
  }

  long getLong(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("LongColumn::getLong: accessed null value!");
    return this.values[i];
  }

  BigDecimal getBigDecimal(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("LongColumn::getBigDecimal: accessed null value!");
    // BigDecimal.valueOf(long) is exact and has scale 0.
    return BigDecimal.valueOf(this.values[i]);
  }

  void setString(int i, String v) {
    this.validMask[i] = true;
    // Long.parseLong takes only an optional sign and decimal digits; anything else throws
    // NumberFormatException.
    this.values[i] = Long.parseLong(v);
  }

  void setByte(int i, byte b) {
    this.validMask[i] = true;
    this.values[i] = b;
  }

  void setShort(int i, short s) {
    this.validMask[i] = true;
    this.values[i] = s;
  }

  void setInt(int i, int j) {
    this.validMask[i] = true;
    this.values[i] = j;
  }

  void setLong(int i, long l) {
    this.validMask[i] = true;
    this.values[i] = l;
  }

  void resize(int numResults) {
    long[] temp = new long[numResults];
    boolean[] tempMask = new boolean[numResults];

    // copy old array
    int oldSize = this.values.length;
    // Only min(old, new) entries carry over. Resizing from 3 to 5 copies 3 entries and marks slots
    // 3 and 4 null.
    int copySize = oldSize > numResults ? numResults : oldSize;

    for (int i = 0; i < copySize; i++) {
      temp[i] = this.values[i];
      tempMask[i] = this.validMask[i];
    }

    for (int i = copySize; i < numResults; i++) {
      tempMask[i] = false;
    }

    // assign temporary to member of class
    this.values = temp;
    this.validMask = tempMask;
  }

   /**
   * factory method
   *
   * @param in input stream as given from server
   * @return new object of corresponding class
   */
  static Column from_jdbc_type(DWAInputStream in) {
    // The stream is not read, and the column starts with initialBatchCapacity slots.
    return new LongColumn();
  }

  void value_to_jdbc(DWAOutputStream out, int idx) throws IOException {
    if (this.validMask[idx]) {
      out.writeByte((byte)1);
      // A value goes out as flag byte 1 followed by the long, and a null as flag byte 0 alone.
      out.writeLong(this.values[idx]);
    } else {
      out.writeByte((byte)0);
    }
  }

  void value_from_jdbc(DWAInputStream in, int idx) throws IOException {
    // On null only the mask is cleared, and the old long stays in the array.
    if (in.nextIsNull()) {
      this.validMask[idx] = false;
    } else {
      this.values[idx] = in.readLong();
      this.validMask[idx] = true;
    }
  }

  int getDWAType() {
    // Tag 5, distinct from IntColumn's 4 and FloatColumn's 7.
    return 5;
  }
}
