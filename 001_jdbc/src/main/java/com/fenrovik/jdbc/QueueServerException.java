package com.fenrovik.jdbc;

import java.sql.SQLException;

/** An error of the server's job queue (SQLState class 42P). */
public class QueueServerException extends SQLException {
    public QueueServerException(String reason, String sqlState) {
        // Subclasses choose the exact 42P state; this class passes both values through.
        super(reason, sqlState);
    }
}
