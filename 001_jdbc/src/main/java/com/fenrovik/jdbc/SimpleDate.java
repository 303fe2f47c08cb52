package com.fenrovik.jdbc;

import java.util.Calendar;

public final class SimpleDate {

  public int year, month, day;

  public SimpleDate () {
    day = 0;
    month = 0;
    year = 0;
  }

  public SimpleDate(int int_date) {
    fromInt(int_date);
  }

  public final int toInt () {
    return year * 65536 + month * 256 + day;
  }

  public final void fromInt (int idate) {
    year = idate >> 16;
    month = (idate >> 8) & 0xff;
    day = idate & 0xff;
  }

  public final void toCalendar (Calendar c) {
    c.set (Calendar.YEAR, year);
    c.set (Calendar.MONTH, month-1);
    c.set (Calendar.DAY_OF_MONTH, day);
    /*** note: we set H, M, S to ZERO here
     *** to make the dates comparable (otherwise the H, M, S are set by
     *** java.util.Calendar to the current time */
    c.set (Calendar.HOUR_OF_DAY, 0);
    c.set (Calendar.MINUTE, 0);
    c.set (Calendar.SECOND, 0);
    c.set (Calendar.MILLISECOND, 0);
  }

  public final void fromCalendar (Calendar c) {
    year = c.get (Calendar.YEAR);
    month = c.get (Calendar.MONTH) + 1;
    day = c.get (Calendar.DAY_OF_MONTH);
  }

}
