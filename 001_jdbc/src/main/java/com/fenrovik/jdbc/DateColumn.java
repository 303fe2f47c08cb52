package com.fenrovik.jdbc;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

class DateColumn extends Column
{
   protected int[] values;
   private Calendar defCal;
   private SimpleDate defDate;

   DateColumn()
   {
      values = new int[Column.initialBatchCapacity];
      defCal = Calendar.getInstance();
      defDate = new SimpleDate();
   }

   String getClassName() {
      // virtual function, defined if needed
     return "java.sql.Date";
   }

   int getDisplaySize(DWAConnection conn) {
      // virtual function, defined if needed
      if (conn != null)
        return DWAConnection.getDateFormatWidth(conn.getDateFormat());
      return 10;
   }

   int getType() {
     // virtual function, defined if needed
     return Types.DATE;
   }

   String getTypeName() {
     // virtual function, defined if needed
     return "DATE";
   }

   Object getObject(int row_num)
     throws SQLException {
      // virtual function, defined if needed
      if (!validMask[row_num])
         throw new SQLException("Accessed null value.");
      // The value goes through its YYYY-MM-DD text form, which is the format java.sql.Date.valueOf
      // accepts.
      return java.sql.Date.valueOf(getString(row_num));
   }

   int getInt(int row_num)
    throws SQLException {
      if (!validMask[row_num])
        throw new SQLException("Accessed null value.");
      return values[row_num];
   }

   String getString(int row_num)
    throws SQLException {
      if (!validMask[row_num])
        throw new SQLException("Accessed null value.");
      defDate.fromInt(values[row_num]);
      String year = String.valueOf(defDate.year);
      String month = String.valueOf(defDate.month);
      String day = String.valueOf(defDate.day);
      while (year.length() < 4) year = "0" + year;
      if (month.length() < 2) month = "0" + month;
      if (day.length() < 2) day = "0" + day;
      return year + "-" + month + "-" + day;
   }

   void setString(int row_num, String str)
    throws SQLException {
      // We are setting the value directly, the column is valid then
      validMask[row_num] = true;
      // The platform default charset is used; any string whose byte form is not exactly 10 bytes
      // is rejected.
      byte[] strBytes = str.getBytes();

      // Only the fixed format YYYY-MM-DD is accepted
      if (strBytes.length != 10 ||
          strBytes[0] < '0' || strBytes[0] > '9' ||
          strBytes[1] < '0' || strBytes[1] > '9' ||
          strBytes[2] < '0' || strBytes[2] > '9' ||
          strBytes[3] < '0' || strBytes[3] > '9' ||
          strBytes[4] != '-' ||
          strBytes[5] < '0' || strBytes[5] > '9' ||
          strBytes[6] < '0' || strBytes[6] > '9' ||
          strBytes[7] != '-' ||
          strBytes[8] < '0' || strBytes[8] > '9' ||
          strBytes[9] < '0' || strBytes[9] > '9')
         throw new DataException(" '" + str + "'", DataException.invalid_datetime_format);

      // Digits are turned into numbers directly: "2021-07-04" gives year 2021, month 7, day 4.
      defDate.year  = 1000 * (strBytes[0] - '0') + 100 * (strBytes[1] - '0') + 10 * (strBytes[2] - '0') + (strBytes[3] - '0');
      defDate.month = 10 * (strBytes[5] - '0') + strBytes[6] - '0';
      defDate.day   = 10 * (strBytes[8] - '0') + strBytes[9] - '0';
      values[row_num] = defDate.toInt();
   }

   void resize(int new_size)
   {
      int[] new_values = new int[new_size];
      boolean[] new_valid = new boolean[new_size];

      // Shrinking drops the rows at the end; growing adds rows that start out as null.
      int copy_till = values.length;
      if (copy_till > new_size)
        copy_till = new_size;

      // Copy old data
      for (int i = 0; i < copy_till; i++) {
        new_values[i] = values[i];
        new_valid[i] = validMask[i];
      }

      // Fill up space
      for (int i = copy_till; i < new_size; i++)
        new_valid[i] = false;

      values = new_values;
      validMask = new_valid;
   }

   // Creates a column for the type description read from the stream
   static Column from_jdbc_type(DWAInputStream in)
   {
      return new DateColumn();
   }

   // Serializes the data for the value in row_num and writes it out to the stream
   void value_to_jdbc(DWAOutputStream out, int row_num)
     throws java.io.IOException
   {
     // Each value is written as a marker byte, then, only for a value that is not null, the packed
     // int.
     if (validMask[row_num]) {
       out.writeByte((byte)1);  //! 1 mean not null
       out.writeInt(values[row_num]);
     }
     else
      out.writeByte((byte)0);  //! 0 means NULL
   }

   // Reads data from the stream, decodes it and puts it into the value for row row_num
   void value_from_jdbc(DWAInputStream in, int row_num)
   throws java.io.IOException
   {
     if (in.nextIsNull()) {
       validMask[row_num] = false;
     }
     else {
       values[row_num] = in.readInt();
       validMask[row_num] = true;
     }
   }

   // Sets the date in row row_num to the given date
   // It uses the given calendar for the conversion
   void setDate(int row_num, java.sql.Date aDate, Calendar cal)
    throws SQLException
   {
      // The calendar passed in is changed here; the overloads without a calendar share defCal, so
      // calls must not overlap.
      cal.setTime(aDate);
      defDate.fromCalendar(cal); // Conversion to the internal format
      validMask[row_num] = true;
      values[row_num] = defDate.toInt();
   }

   void setDate(int row_num, java.sql.Date aDate)
    throws SQLException
   {
      setDate(row_num, aDate, defCal);
   }

   void setTimestamp(int row_num, java.sql.Timestamp aTimeStamp, Calendar cal)
    throws SQLException
    {
      // virtual function, defined if needed
      cal.setTime(aTimeStamp);
      defDate.fromCalendar(cal);
      validMask[row_num] = true;
      values[row_num] = defDate.toInt();
    }

    void setTimestamp(int row_num, java.sql.Timestamp aTimeStamp)
    throws SQLException
    {
      setTimestamp(row_num, aTimeStamp, Calendar.getInstance());
    }

   // Returns the date in row row_num
   // It uses the given calendar for the conversion
   java.sql.Date getDate(int row_num, Calendar cal)
     throws SQLException
   {
      if (!validMask[row_num])
        throw new SQLException("Accessed null value.");
      defDate.fromInt(values[row_num]);
      defDate.toCalendar(cal);
      return new java.sql.Date(calendarToMillis(cal));
   }

   java.sql.Date getDate(int row_num)
     throws SQLException
   {
      return getDate(row_num, defCal);
   }

   long getLong(int row_num)
     throws SQLException
   {
      if (!validMask[row_num])
        throw new SQLException("Accessed null value.");
      defDate.fromInt(values[row_num]);
      defDate.toCalendar(defCal);
      return calendarToMillis(defCal);
   }

   Object getObject(int row_num, Map map)
     throws SQLException
   {
     return getDate(row_num);
   }

   java.sql.Time getTime(int row_num, Calendar cal)
     throws SQLException
   {
      if (!validMask[row_num])
        throw new SQLException("Accessed null value.");
      defDate.fromInt(values[row_num]);
      defDate.toCalendar(cal);
      return new java.sql.Time(calendarToMillis(cal));
   }

   private final static long calendarToMillis(Calendar cal)
   {
     return cal.getTime().getTime();
   }

   java.sql.Time getTime(int row_num)
     throws SQLException
   {
      return getTime(row_num, defCal);
   }

   java.sql.Timestamp getTimestamp(int row_num, Calendar cal)
     throws SQLException
   {
      if (!validMask[row_num])
        throw new SQLException("Accessed null value.");
      defDate.fromInt(values[row_num]);
      defDate.toCalendar(cal);
      java.sql.Timestamp res = new java.sql.Timestamp(cal.getTime().getTime());
      // A date has no time below a second, so the nanosecond part is set to zero.
      res.setNanos(0);
      return res;
   }

   java.sql.Timestamp getTimestamp(int row_num)
     throws SQLException
   {
      return getTimestamp(row_num, defCal);
   }

   void setLong(int row_num, long t)
    throws SQLException
   {
      validMask[row_num] = true;
      millisToCalendar(t, defCal);
      defDate.fromCalendar(defCal);
      values[row_num] = defDate.toInt();
   }

   void setObject(int row_num, Object o)
    throws SQLException
   {
     if (o instanceof java.sql.Date)
       setDate(row_num,(java.sql.Date)o);
     else if (o instanceof java.sql.Time)
       setTime(row_num,(java.sql.Time)o);
     else if (o instanceof java.sql.Timestamp)
       setTimestamp(row_num,(java.sql.Timestamp)o);
     else
       super.setObject(row_num, o);
   }

    void setTime(int row_num, java.sql.Time aTime, Calendar cal)
    throws SQLException
    {
      millisToCalendar(aTime.getTime(), cal);
      defDate.fromCalendar(cal);
      validMask[row_num] = true;
      values[row_num] = defDate.toInt();
    }

   private final static void millisToCalendar(long t, Calendar cal)
   {
      // The millisecond value is used as it is; only its calendar date is kept after conversion.
      cal.setTime(new java.sql.Time(t));
   }

   void setTime(int row_num, java.sql.Time aTime)
    throws SQLException
   {
      setTime(row_num, aTime, defCal);
   }

   int getDWAType() {
     // This is the type code this column reports to the rest of the driver.
     return 14;
   }
}
