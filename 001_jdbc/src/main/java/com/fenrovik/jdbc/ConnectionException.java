package com.fenrovik.jdbc;

import java.sql.SQLException;

/** A failure of the connection to the server (SQLState class 08). */
public class ConnectionException extends SQLException {

    public ConnectionException(String reason, String sqlState) {
        super(reason, sqlState);
    }

    public ConnectionException(String reason) {
        // Without a specific state, this uses the generic connection class code 08000.
        this(reason, "08000");
    }
}
