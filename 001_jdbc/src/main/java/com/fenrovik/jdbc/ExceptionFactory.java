/*
 * Maps a SQLSTATE string to a specific SQLException subclass by prefix, so callers can catch by
 * category; the first overload takes message and code from a DWASQLException and delegates to the
 * second. A state that matches no branch falls back to a plain SQLException carrying the same
 * state.
 */
package com.fenrovik.jdbc;

import java.sql.SQLException;

/**
 * Erlaubt es, von einen DWA-Error code eine entsprechend konkrete SQLException instanz zu erhalten,
 * die einen bestimmte Codeseequez abbildet.
 */
public abstract class ExceptionFactory {

    public static SQLException createSQLException(DWASQLException e) {
        return ExceptionFactory.createSQLException(e.getMessage(), e.getSQLCode());
    }

    public static SQLException createSQLException(String message, String SQLState) {
        SQLException ret = null;
        // A null SQLState throws NullPointerException here; class 22 codes such as "22012" become
        // DataException.
        if (SQLState.startsWith("22")) {
            ret = new DataException(message, SQLState);
        } else if (SQLState.startsWith("08")) {
            // Both 08004 and 08X00 become LoginRefused; other 08 codes such as 08001 become
            // ConnectionException.
            if ("08003".equals(SQLState)) {
                ret = new InvalidSessionID(message);
            } else if ("08004".equals(SQLState)) {
                ret = new LoginRefused(message);
            } else if ("08X00".equals(SQLState)) {
                ret = new LoginRefused(message);
            } else if ("08005".equals(SQLState)) {
                ret = new ConnectRefused(message);
            } else {
                ret = new ConnectionException(message, SQLState);
            }
        } else if (SQLState.startsWith("42P")) {
            // Only 42P01 and 42P02 get dedicated classes; a code such as 42P05 becomes a
            // QueueServerException that keeps its state.
            if ("42P01".equals(SQLState)) {
                ret = new PolicyException(message);
            } else if ("42P02".equals(SQLState)) {
                ret = new DependencyException(message);
            } else {
                ret = new QueueServerException(message, SQLState);
            }
        } else if (SQLState.startsWith("42X")) {
            ret = new AccessRuleViolation(message);
        } else if (SQLState.startsWith("X0")) {
            ret = new LoaderException(message, SQLState);
        } else if (SQLState.startsWith("02")) {
            ret = new NoResultException(message, SQLState);
        } else {
            ret = new SQLException(message, SQLState);
        }
        return ret;
    }

}
