package com.fenrovik.jdbc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * holds an incoming message
 */
public class InMessage {

    /**
     * stream for all message data
     */
    private DWAInputStream in;

    /**
     * only one part of message
     */
    private ByteArrayInputStream inData;

    /**
     * message header and meessage attributes
     */
    private Header header;

    /**
     * debug output
     */
    private DebugLog debug;
    
    public Header getHeader() {
		return header;
	}


	/**
     * constructor creates object by reading from an inputstream
     *
     * @param in inputstream given from network
     */
    public InMessage(DebugLog debug, final InputStream in, final DWAConnection con)
            throws SQLException, IOException {
        this.debug = debug;
        // Takes the next serial number from the connection; read_from overwrites it with the one
        // on the wire.
        this.header = new Header(debug, con.getNextSerialNumber());
        this.header.read_from(in, con);

        // read message data
        DWAInputStream hlp = new DWAInputStream(in);
        int size = this.header.getSize();
        // A negative size can arise if the attribute size exceeds the total size field.
        if (size < 0) {
            throw new IOException("Invalid message size: " + size);
        }
        // Reads in chunks of at most 64 KiB so that a large declared size does not allocate a
        // single huge buffer before any data arrives.
        byte[] buf = new byte[Math.min(size, 65536)];
        ByteArrayOutputStream data = new ByteArrayOutputStream(buf.length);
        int remaining = size;
        while (remaining > 0) {
            int n = hlp.read(buf, 0, Math.min(buf.length, remaining));
            // A short stream fails here rather than returning truncated message data.
            if (n < 0) {
                throw new EOFException("Unexpected end of message data");
            }
            data.write(buf, 0, n);
            remaining -= n;
        }
        // set data
        this.inData = new ByteArrayInputStream(data.toByteArray());

        // initialize DWA-stream
        this.in = new DWAInputStream(this.inData);
    }


    /**
     * @return DWA input stream over the message data
     */
    public DWAInputStream getStream() {
        return this.in;
    }

    
}
