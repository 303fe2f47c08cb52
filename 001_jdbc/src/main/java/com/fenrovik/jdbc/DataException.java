package com.fenrovik.jdbc;

import java.sql.SQLException;

/*! The SQLState 22 exception class.
  
  This exception is used when the SQL-process encounters an error due to incorrect input.
  
*/
public
class DataException
extends SQLException
{

   public
   static
   final
   String
   string_data_right_truncation = "001" ;
   //!< The string_data_right_truncation constant.
   public
   static
   final
   String
   numeric_value_out_of_range = "003" ;
   //!< The numeric_value_out_of_range constant.
   public
   static
   final
   String
   invalid_datetime_format = "007" ;
   //!< The invalid_datetime_format constant.
   public
   static
   final
   String
   type_mismatch = "00G";
   //! The type_mismatch constant.

   //+ description for the given SQL-state.
   static
   public
   String
   meaning( final String sql_state )
   {
      String result ;
      // The first two characters pick the subclass group; anything not listed gives " - unknown
      // subclass".
      if (sql_state.startsWith("00")){
	 // Subclass "000" has an empty description, so the reason is just the empty string.
	 if (sql_state.equals("000")) result = "" ;
	 else if (sql_state.equals(string_data_right_truncation)) result = " - string data, right truncation" ;
	 else if (sql_state.equals("002")) result = " - null value, no indicator parameter" ;
	 else if (sql_state.equals(numeric_value_out_of_range)) result = " - numeric value out of range" ;
	 else if (sql_state.equals("004")) result = " - null value not  allowed" ;
	 else if (sql_state.equals("005")) result = " - error in assignment" ;
	 else if (sql_state.equals(invalid_datetime_format)) result = " - invalid datetime format" ;
	 else if (sql_state.equals("008")) result = " - datetime field overflow" ;
	 else if (sql_state.equals("009")) result = " - invalid time zone displacement value" ;
         else if (sql_state.equals("00A")) result = " - null value in reference target" ;
         else if (sql_state.equals("00B")) result = " - escape character conflict" ;
         else if (sql_state.equals("00C")) result = " - invalid use of escape character" ;
         else if (sql_state.equals("00D")) result = " - invalid escape octet" ;
         else if (sql_state.equals("00E")) result = " - null value in array target" ;
         else if (sql_state.equals(type_mismatch)) result = " - most specific type mismatch" ;
	 else result = " - unknown subclass" ;
      } else if (sql_state.startsWith("01")){
	 if (sql_state.equals("010")) result = " - invalid indicator parameter value" ;
	 else if (sql_state.equals("011")) result = " - substring error" ;
	 else if (sql_state.equals("012")) result = " - division by zero" ;
         else if (sql_state.equals("014")) result = " - invalid update value" ;
         else if (sql_state.equals("015")) result = " - interval field overflow" ;
         else if (sql_state.equals("018")) result = " - invalid character value for cast" ;
         else if (sql_state.equals("019")) result = " - invalid escape character" ;
         else if (sql_state.equals("01B")) result = " - invalid regular expression" ;
         else if (sql_state.equals("01C")) result = " - null row not permitted in table" ;
	 else result = " - unknown subclass" ;
      } else if (sql_state.startsWith("02")){
	 if (sql_state.equals("020")) result = " - invalid limit value" ;
	 else if (sql_state.equals("021")) result = " - character not in repertoire" ;
	 else if (sql_state.equals("022")) result = " - indicator overflow" ;
	 else if (sql_state.equals("023")) result = " - invalid parameter value" ;
	 else if (sql_state.equals("024")) result = " - unterminated C string" ;
	 else if (sql_state.equals("025")) result = " - invalid escape sequence" ;
	 else if (sql_state.equals("026")) result = " - string data, length mismatch" ;
	 else if (sql_state.equals("027")) result = " - trim error" ;
         else if (sql_state.equals("028")) result = " - row already exists" ;
         else if (sql_state.equals("02D")) result = " - null instance used in mutator function" ;
         else if (sql_state.equals("02E")) result = " - array element error" ;
         else if (sql_state.equals("02F")) result = " - array data, right truncation" ;
	 else result = " - unknown subclass" ;
      } else result = " - unknown subclass" ;
      return result ;
   }
   
   //+ constructor.

   // @param	reason		the reason for the exception.
   // @param	sql_state	the SQLState.
   public
   DataException(
      final 	String reason,
      final	String sql_state
   )
   {
      // The reason becomes the message and sql_state becomes the SQLState, both passed through
      // unchanged.
      super(reason, sql_state) ;
   }
   
   //+ constructor.

   // @param	sql_state	the SQLState.
   public
   DataException(
      final	String sql_state
   )
   {
      // Only the first three characters are looked up, so a state shorter than three characters
      // throws StringIndexOutOfBoundsException before the exception is built.
      this(meaning(sql_state.substring(0,3)), sql_state) ;
   }
   
}
