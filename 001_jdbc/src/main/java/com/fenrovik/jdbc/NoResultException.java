package com.fenrovik.jdbc;

import java.sql.SQLException;

/** No (further) result is available (SQLState class 02). */
public class NoResultException extends SQLException {
    public NoResultException(String reason, String sqlState) {
        super(reason, sqlState);
    }

    public NoResultException() {
        // 02000 is the standard SQLState for "no data".
        this("No result available.", "02000");
    }
}
