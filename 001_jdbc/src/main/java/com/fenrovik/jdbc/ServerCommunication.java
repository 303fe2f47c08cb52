/*
 * Shared base for classes that exchange messages with the server. Each instance owns a byte buffer
 * with a DWAOutputStream that writes into it, scratch references for messages and results, an
 * optional debug log, and the connection that handle() reconnects when an operation fails.
 * handle() runs a RecoverableOperation and retries it once after reconnecting.
 */
package com.fenrovik.jdbc;

import java.io.ByteArrayOutputStream;

/** Base class for communication with the FENROVIK server. */
public abstract class ServerCommunication {

    protected ByteArrayOutputStream outData;
    protected DWAOutputStream outStream;
    protected byte[] tmpBytes;
    protected byte[] tmpBytes2;
    protected InMessage tmpInMessage;
    protected OutMessage tmpOutMessage;
    protected DWAResult[] tmpDWAResults; /// temporary array for DWAResults
    
    protected DebugLog debug;
    protected static boolean trace_exception = false;
    protected String className;
    protected DWAConnection connection;

    public ServerCommunication (DebugLog dbg, String className, DWAConnection connection) {
      this.className = className;
      debug=dbg;
      // outStream writes into outData, so bytes written through outStream collect in this buffer.
      outData = new ByteArrayOutputStream();
      outStream = new DWAOutputStream(outData);
      tmpBytes = null;
      tmpBytes2 = null;
      tmpInMessage = null;
      tmpOutMessage = null;
      this.connection = connection;
    }

    /**
     * Does nothing when no DebugLog was given; otherwise it prefixes the message with className
     * and ': '.
     */
    protected void log (Object s) {
      if (debug!=null) {
        String msg=className+": " + s.toString();
        debug.log(msg);
      }
    }

    protected void log (Object s, int a) {
      log (s);

    }

    /**
     * Runs op at most twice, and reconnects after each IOException or ConnectionException. A
     * warning left by the reconnect is thrown at once in place of the original error. Example:
     * attempt 1 fails and the reconnect gives no warning; i is 1, so the loop runs op again. If
     * attempt 2 also fails, the connection is reconnected once more and the error from attempt 2
     * is thrown.
     */
    protected void handle(RecoverableOperation op) throws java.io.IOException, java.sql.SQLException {
        boolean finished = false;
        for (int i=1; !finished; ++i) {
            try {
                op.op();
                finished = true;
            }
            catch (java.io.IOException e_io) {
                // Warnings are cleared before reconnecting, so any warning read afterwards comes
                // from this reconnect.
                connection.clearWarnings();
                connection.reconnect();
                java.sql.SQLWarning w = connection.getWarnings();
                if (w != null) {
                    connection.clearWarnings();
                    throw w;
                }
                if (i >= 2) throw e_io;     // give up after the second failed attempt
            }
            catch (ConnectionException e) {
                connection.clearWarnings();
                connection.reconnect();
                java.sql.SQLWarning w = connection.getWarnings();
                if (w != null) {
                    connection.clearWarnings();
                    throw w;
                }
                if (i >= 2) throw e;     // give up after the second failed attempt
            }
        }
    }

}     // class ServerCommunication
