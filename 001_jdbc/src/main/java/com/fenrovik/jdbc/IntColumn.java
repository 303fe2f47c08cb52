/*
 * Holds one DEC(9,0) column as an int array plus the null mask from Column. It converts entries on
 * request and moves single values over the DWA streams. Getters throw SQLException on a null
 * entry. The byte and short getters and setLong throw DataException when a value does not fit, and
 * setters mark their entries non-null.
 */
package com.fenrovik.jdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;

class IntColumn extends Column {

  /**
   * column data
   */
  private int[] values;

  /**
   * constructor used internally
   *
   * @param columnLabel name of column
   * @param values      values contained in column
   */
  IntColumn(String columnLabel, int[] values) {
    super(columnLabel);
    this.values = values;
    // Every value passed in is treated as non-null.
    this.validMask = new boolean[values.length];
    Arrays.fill(this.validMask, true);
  }

  /**
   * constructor used by factory method from_jdbc_type
   */
  IntColumn() {
    // Starts with initialBatchCapacity slots until resize sets the row count.
    this.values = new int[initialBatchCapacity];
  }

  String getClassName() {
    return "java.lang.Integer";
  }

  int getDisplaySize(DWAConnection con) {
    return 10;
  }

  int getType() {
    return java.sql.Types.DECIMAL;
  }

  String getTypeName() {
    return "DEC(9,0)";
  }

  int getPrecision() throws SQLException {
    return 9;
  }

  Object getObject(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("IntColumn::getObject: accessed null value!");
    return new Integer(this.values[i]);
  }

  String getString(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("IntColumn::getString: accessed null value!");
    return String.valueOf(this.values[i]);
  }

  byte getByte(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("IntColumn::getByte: accessed null value!");

    int val = this.values[i];

    // Casting down and comparing back detects overflow. 300 casts to 44, which differs, so
    // DataException is thrown, while -128 to 127 round-trip unchanged.
    if ((byte)val != val) {
      throw new DataException("003");
    }

    return (byte)val;
  }

  double getDouble(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("IntColumn::getDouble: accessed null value!");
    return this.values[i];
  }

  float getFloat(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("IntColumn::getFloat: accessed null value!");
    // Converting int to float keeps only 24 bits of precision, so 16777217 comes back as
    // 16777216.0.
    return this.values[i];
  }

  int getInt(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("IntColumn::getInt: accessed null value!");
    return this.values[i];
  }

  long getLong(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("IntColumn::getLong: accessed null value!");
    return this.values[i];
  }

  short getShort(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("IntColumn::getShort: accessed null value!");
    int val = this.values[i];

    // 40000 casts to -25536 and is rejected; only -32768 to 32767 pass.
    if ((short)val != val) {
      throw new DataException("003");
    }

    return (short)val;
  }

  BigDecimal getBigDecimal(int i) throws SQLException {
    if (!this.validMask[i])
      throw new SQLException("IntColumn::getBigDecimal: accessed null value!");
    // Goes through getLong, which repeats the null check and widens the int exactly.
    return BigDecimal.valueOf(this.getLong(i));
  }

  void setString(int i, String s) {
    this.validMask[i] = true;
    // Integer.parseInt takes only an optional sign and decimal digits, so "1.0" or " 5" throw
    // NumberFormatException.
    this.values[i] = Integer.parseInt(s);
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

  void setLong(int i, long l) throws SQLException {
    // This setter can fail, unlike the others here. 3000000000 casts to -1294967296, so
    // DataException is raised before the mask or the array is touched.
    if ((int)l != l) throw new DataException("003");
    this.validMask[i] = true;
    this.values[i] = (int)l;
  }

  void resize(int numResults) {
    int[] temp = new int[numResults];
    boolean[] tempMask = new boolean[numResults];

    // copy old array
    int oldSize = this.values.length;
    // Only min(old, new) entries carry over, and slots past the old length start null.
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
    return new IntColumn();
  }

  void value_to_jdbc(DWAOutputStream out, int idx) throws IOException {
    if (this.validMask[idx]) {
      // A value is sent as flag byte 1 followed by the int, and a null as flag byte 0 alone.
      out.writeByte((byte)1);
      out.writeInt(this.values[idx]);
    } else {
      out.writeByte((byte)0);
    }
  }

  void value_from_jdbc(DWAInputStream in, int idx) throws IOException {
    // A null clears only the mask and leaves the stored int in place.
    if (in.nextIsNull()) {
      this.validMask[idx] = false;
    } else {
      this.validMask[idx] = true;
      this.values[idx] = in.readInt();
    }
  }

  int getDWAType() {
    // Tag 4, which sets this column apart from LongColumn (5) and FloatColumn (7).
    return 4;
  }

}
