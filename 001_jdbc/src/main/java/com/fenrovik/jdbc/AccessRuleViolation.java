/*
 * A SQLException subtype for access rule violations; the shorter constructors fill in an empty SQL
 * state and a default message.
 */
package com.fenrovik.jdbc;

import java.sql.SQLException;

/**
 * 
 * This class represents an access rule violation. 
 * 
 *
 */

public class AccessRuleViolation extends SQLException {

    public AccessRuleViolation(String s, String sqlState) {
        super(s, sqlState);
    }

    public AccessRuleViolation(String s) {
        this(s, "");
    }

    public AccessRuleViolation() {
        this("Access rule violation");
    }
}
