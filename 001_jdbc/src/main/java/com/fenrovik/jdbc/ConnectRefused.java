package com.fenrovik.jdbc;

/** The server refused the connection (SQLState 08005). */
public class ConnectRefused extends ConnectionException {
    public ConnectRefused(String reason) {
        // Only the SQLState is fixed; the reason text is passed through as given.
        super(reason, "08005");
    }
}
