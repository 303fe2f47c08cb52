package com.fenrovik.jdbc;

/** The connection broke down while talking to the server. */
public class ConnectionLost extends ConnectionException {
    public ConnectionLost(String reason) {
        // 08006 is the standard SQLState for a connection that fails during a session.
        super(reason, "08006");
    }
}
