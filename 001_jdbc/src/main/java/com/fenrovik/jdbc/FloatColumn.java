/*
 * Holds one REAL column as a float array plus the null mask kept by Column. It converts each entry
 * to the JDBC getter and setter types on demand and moves single values to and from the DWA wire
 * streams. Every getter first checks the mask and throws SQLException for a null entry, and every
 * setter marks its entry non-null. The integer getters range-check the float before truncating it.
 */
package com.fenrovik.jdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;

class FloatColumn extends Column {

  /**
   * column data
   */
  float[] values;

  /**
   * formatter used in getString() method
   */
  DecimalFormat formatter = new DecimalFormat("###########0.#####");

  /**
   * constructor used internally
   *
   * @param columnLabel name of column
   * @param values      values contained in column
   */
  FloatColumn(String columnLabel, float[] values) {
    super(columnLabel);
    this.values = values;
  }

  /**
   * constructor used by factory method from_jdbc_type
   */
  FloatColumn() {
    // The array starts at initialBatchCapacity slots, and resize later grows or shrinks it to the
    // real row count.
    this.values = new float[initialBatchCapacity];
  }

  String getClassName() {
    return "java.lang.Float";
  }

  int getDisplaySize(DWAConnection con) {
    return 10;
  }

  int getType() {
    return java.sql.Types.REAL;
  }

  String getTypeName() {
    return "REAL";
  }

  Object getObject(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("FloatColumn::getObject: accessed null value!");
    return new Float(this.values[i]);
  }

  String getString(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("FloatColumn::getString: accessed null value!");
    // Prints at most five fraction digits and never groups thousands, so 1.0f gives "1" and 2.5f
    // gives "2.5".
    return formatter.format(this.values[i]);
  }

  byte getByte(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("FloatColumn::getByte: accessed null value!");

    float val = this.values[i];

    // Any value above 127 or below -128 raises DataException, even 127.5. Values in range are
    // truncated toward zero by the cast, so -3.7 becomes -3.
    if (val < Byte.MIN_VALUE || val > Byte.MAX_VALUE)
      throw new DataException("003");

    return (byte)val;
  }

  short getShort(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("FloatColumn::getShort: accessed null value!");

    float val = this.values[i];

    if (val < Short.MIN_VALUE || val > Short.MAX_VALUE)
      throw new DataException("003");

    return (short)val;
  }

  int getInt(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("FloatColumn::getInt: accessed null value!");

    float val = this.values[i];

    // Same range check as getByte, with the int bounds widened to float before the comparison.
    if (val < Integer.MIN_VALUE || val > Integer.MAX_VALUE)
      throw new DataException("003");

    return (int)this.values[i];
  }

  long getLong(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("FloatColumn::getLong: accessed null value!");

    float val = this.values[i];

    if (val < Long.MIN_VALUE || val > Long.MAX_VALUE)
      throw new DataException("003");

    return (long)this.values[i];
  }

  double getDouble(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("FloatColumn::getDouble: accessed null value!");

    // Widening float to double is exact, so the double holds the same binary value: 0.1f reads
    // back as 0.10000000149011612.
    return this.values[i];
  }

  float getFloat(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("FloatColumn::getFloat: accessed null value!");

    return this.values[i];
  }

  BigDecimal getBigDecimal(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("FloatColumn::getBigDecimal: accessed null value!");

    // The BigDecimal constructor receives the float widened to double and keeps its exact binary
    // expansion, so 0.1f becomes 0.100000001490116119384765625 rather than 0.1.
    return new BigDecimal(this.values[i]);
  }

  void setString(int i, String s) {
    this.validMask[i] = true;
    // Float.parseFloat also accepts forms such as "1e3" and "NaN", and throws
    // NumberFormatException for text it cannot parse.
    this.values[i] = Float.parseFloat(s);
  }

  void setByte(int i, byte b) {
    this.validMask[i] = true;
    this.values[i] = b;
  }

  void setDouble(int i, double d) {
    this.validMask[i] = true;
    // Narrowing to float rounds to the nearest float, and doubles beyond the float range, such as
    // 1e40, become Infinity.
    this.values[i] = (float)d;
  }

  void setFloat(int i, float f) {
    this.validMask[i] = true;
    this.values[i] = f;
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
    // Longs above 2^24 may lose low digits: 16777217 is stored as 16777216.
    this.values[i] = (float)l;
  }

  void resize(int numResults) {
    float[] temp = new float[numResults];
    boolean[] tempMask = new boolean[numResults];

    // copy old array
    int oldSize = this.values.length;
    // Only min(old, new) entries carry over. Growing from 4 to 10 copies 4 entries and leaves
    // slots 4 to 9 null, while shrinking from 10 to 4 drops slots 4 to 9.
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
   * @return new object of corrsponding class
   */
  static Column from_jdbc_type(DWAInputStream in) {
    // The stream argument is not read, and the column starts empty with initialBatchCapacity
    // slots.
    return new FloatColumn();
  }

  void value_to_jdbc(DWAOutputStream out, int idx) throws IOException {
    if (this.validMask[idx]) {
      // A value is sent as flag byte 1 followed by the float, and a null as flag byte 0 alone.
      out.writeByte((byte)1);
      out.writeFloat(this.values[idx]);
    } else {
      out.writeByte((byte)0);
    }
  }

  void value_from_jdbc(DWAInputStream in, int idx) throws IOException {
    // On null only the mask changes, so the array keeps whatever float was already in that slot.
    if (in.nextIsNull()) {
      this.validMask[idx] = false;
    } else {
      this.validMask[idx] = true;
      this.values[idx] = in.readFloat();
    }
  }

  int getDWAType() {
    // Type tag this column reports. The columns here use 4 for IntColumn, 5 for LongColumn and 7
    // for this class.
    return 7;
  }

}
