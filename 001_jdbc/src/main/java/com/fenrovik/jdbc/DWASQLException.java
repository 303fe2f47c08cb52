/*
 * Reads a server error from the stream, first the message text and then a five-byte SQL state
 * code. It turns that error into an SQLException through ExceptionFactory, or into a one-row
 * result set that holds the message.
 */
package com.fenrovik.jdbc;

import java.io.IOException;
import java.sql.SQLException;

public class DWASQLException extends DWAResult
{

        private String message;
        private String code;

        public DWASQLException(DWAInputStream dis, DebugLog theDebug) throws IOException
        {
            super ("DWASQLException",theDebug);

            message = dis.readString();
            // A single read call may return fewer than 5 bytes, so the stream's own reader repeats
            // until the code is complete.
            byte b[] = dis.readN(5);
            // The five bytes are decoded with the platform default charset.
            code = new String(b);
            if (theDebug != null)
            {
                theDebug.log("created DWASQLException ["+code+"]: "+message);
            }
        }

	public String getSQLCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}

        public SQLException getSQLException()
        {

            return ExceptionFactory.createSQLException(getMessage(), getSQLCode());
        }

        /**
         * Only the message goes into the result set; the SQL code is left out.
         */
        public DWAResultSet toResultSet() {
	        String[] vals = new String[1];
	        vals[0] = message;
	        return new DWAResultSet("Exception",vals,debug);
	    }

}
