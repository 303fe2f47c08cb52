package com.fenrovik.jdbc;

import java.sql.SQLException;

/**
 * Raised for a missing or invalid session; the default SQLState is 08003.
 */
public class InvalidSessionID extends SQLException {

    /**
     * @param reason reason for exception
     * @param SQLState sql state
     * @param vendorCode vendor code
     */
    public InvalidSessionID(String reason, String SQLState, int vendorCode) {
        super(reason, SQLState, vendorCode);
    }

    /**
     * @param reason reason for exception
     * @param SQLState sql state
     */
    public InvalidSessionID(String reason, String SQLState) {
        super(reason, SQLState);
    }

    /**
     * @param reason reason for exception
     */
    public InvalidSessionID(String reason) {
        // 08003 is the standard SQLState meaning the connection does not exist.
        this(reason, "08003");
    }

    public InvalidSessionID() {
        this("Connection does not exist");
    }
}
