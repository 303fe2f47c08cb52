package com.fenrovik.jdbc;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

public class DebugLog
{
    private BufferedWriter w;
    public DebugLog(String path) throws java.io.IOException {
	try {
	    Calendar c = Calendar.getInstance();
	    // The fields are joined without padding, so different times can give the same name;
	    // Calendar.MONTH also counts January as 0.
	    String fileName = "jdbc_" + c.get(Calendar.YEAR) + c.get(Calendar.MONTH) + c.get(Calendar.DAY_OF_MONTH) + 
		"_" + c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) + ".log";
	    java.io.File f = new java.io.File(path, fileName);
	    int c1 = 0;
	    int c2 = 0;
	    // When the file already exists, the suffixes .1 to .99 are tried; after 100 failed
	    // attempts an IOException is thrown.
	    while(c2 < 100) {
		if (f.createNewFile())
		    break;
		f = new java.io.File(path, fileName + "." + (++c1));
		c2++;
	    }
	    if (c2 >= 100) {
		throw new java.io.IOException("Cannot create logfile at this location.");
	    }

	    // The file is opened for appending and written in the connection's encoding.
	    w = new BufferedWriter(new OutputStreamWriter(new java.io.FileOutputStream(f.getAbsolutePath(), true),com.fenrovik.jdbc.DWAConnection.encoding));
	    
	    w.write("Log opened: " + c.getTime());
	    w.newLine();
	    w.flush();
	}
	catch(java.io.IOException e) {
	    throw new java.io.IOException("Opening log failed: " + e.getMessage());
	}
    }

    /**
     * The second argument has no effect; every entry is written.
     */
    public void log(String info, int i)
    {
	log(info);
    }

    public void log(String info) {
	try {
	    // Each entry is flushed at once, so the log is complete up to the last call even if the
	    // program stops abruptly.
	    w.write(new Date() + " - " + info + "\n");
	    w.flush();
	}
	catch(java.io.IOException e) {
	    // write errors are ignored
        }
    }

    public void log(java.util.Properties p) {
	try {
	    Enumeration e = p.keys();
	    while (e.hasMoreElements()) {
          Object o1 = e.nextElement();
		  Object o2 = p.get(o1);
		  w.write(o1.toString() + ": " + o2.toString());
		  w.newLine();
		  w.flush();
	    }
	}
	catch(java.io.IOException e) {
	    // write errors are ignored
	}
    }

    public void log(Throwable ex)
    {
        try
        {
            CharArrayWriter unbuffered= new CharArrayWriter();
	        PrintWriter sw = new PrintWriter(unbuffered);

            // The stack trace is collected in memory first and then written as one log entry.
            ex.printStackTrace(sw);

            log(unbuffered.toString(), 0);
        }
        catch (Throwable ttt)
        {
            log("internal log error:"+ttt.toString(),0);
        }
    }

    public void close() {
	try {
	    w.close();
	}
	catch(java.io.IOException e) {
	    // errors on close are ignored
	}
    }
}
