package com.fenrovik.jdbc;

/** No connection to the server could be made. */
public class ConnectFailed extends ConnectionException {
    public ConnectFailed(String reason) {
        // 08001 is the standard SQLState for a connection the client could not set up.
        super(reason, "08001");
    }
}
