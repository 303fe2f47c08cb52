package com.fenrovik.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An outgoing message: a header (mode, attributes) and a data block written through getStream().
 * flush() sets the header's data size from what was written.
 */
class OutMessage {

    private final Header header;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private final DWAOutputStream stream = new DWAOutputStream(data);

    OutMessage(DebugLog debug, DWAConnection con) {
        // The serial number is taken here, so the order in which messages are created fixes the
        // numbers, not the order they are sent.
        this.header = new Header(debug, con.getNextSerialNumber());
    }

    Header getHeader() {
        return header;
    }

    DWAOutputStream getStream() {
        return stream;
    }

    void flush() throws IOException {
        stream.flush();
        header.setSize(data.size());
    }

    void write_to(OutputStream out, DWAConnection con) throws IOException, ConnectionException {
        // Flush first, so the size in the header matches the data block written after it.
        flush();
        header.write_to(out, con);
        data.writeTo(out);
        out.flush();
    }
}
