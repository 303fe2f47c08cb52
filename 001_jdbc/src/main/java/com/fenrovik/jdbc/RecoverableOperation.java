package com.fenrovik.jdbc;

/** A server round trip that ServerCommunication.handle may repeat after a reconnect. */
interface RecoverableOperation {
    /**
     * handle may call this again after a reconnect, so each call must send everything it needs
     * itself.
     */
    void op() throws java.io.IOException, java.sql.SQLException;
}
