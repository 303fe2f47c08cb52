package com.fenrovik.jdbc;

import java.sql.SQLException;

/**
 * SQLException raised for loader failures; the default SQLState is X0000.
 */
public class LoaderException extends SQLException {

    /**
     * @param reason reason for exception
     * @param SQLState sql state
     * @param vendorCode vendor code
     */
    public LoaderException(String reason, String SQLState, int vendorCode) {
        super(reason, SQLState, vendorCode);
    }

    public LoaderException(String reason, String SQLState) {
        super(reason, SQLState);
    }

    public LoaderException(String reason) {
        // Only this constructor and the no-argument one supply the default state.
        this(reason, "X0000");
    }

    public LoaderException() {
        this("Loader exception");
    }
}
