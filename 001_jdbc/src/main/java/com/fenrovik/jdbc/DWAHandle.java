package com.fenrovik.jdbc;

import java.io.IOException;

/**
 * Result record of type 2: the server's handle of a prepared statement (int32).
 */
public class DWAHandle extends DWAResult {

    private final int handle;

    DWAHandle(DWAInputStream in, DebugLog debug) throws IOException {
        super("DWAHandle", debug);
        // The int32 is the whole payload. It is read at once, so the stream ends up positioned
        // after the record.
        this.handle = in.readInt();
        log("created handle: " + handle);
    }

    public int getHandle() {
        return handle;
    }

    public DWAResultSet toResultSet() {
        // The handle is widened to long and becomes the only row of the result set.
        return new DWAResultSet("Handle", new long[] {handle}, debug);
    }
}
