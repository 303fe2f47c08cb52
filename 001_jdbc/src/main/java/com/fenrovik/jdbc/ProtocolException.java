package com.fenrovik.jdbc;

import java.sql.SQLException;

/** The server's reply does not follow the protocol. */
public class ProtocolException extends SQLException {
    public ProtocolException(String reason) {
        // 08P01 marks a protocol violation; the message gives the detail.
        super(reason, "08P01");
    }
}
