package com.fenrovik.jdbc;

import java.sql.SQLFeatureNotSupportedException;

/** A JDBC feature this driver does not offer; the message is also written to the debug log. */
public class NotImplemented extends SQLFeatureNotSupportedException {
    public NotImplemented(DebugLog debug, String feature) {
        // 0A000 is the standard SQLState for an unsupported feature. Pass a null log to skip
        // logging.
        super("Not implemented: " + feature, "0A000");
        if (debug != null) {
            debug.log("Not implemented: " + feature);
        }
    }
}
