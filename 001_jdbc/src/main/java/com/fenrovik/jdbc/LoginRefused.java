/*
 * Signals a refused login and carries whether the attempt should count as a failed one. The
 * one-argument constructors count it.
 */
package com.fenrovik.jdbc;

public class LoginRefused extends ConnectionException {

    /**
     * Passing countAsFailed as false lets callers avoid counting the attempt as failed.
     */
    public static class IncompleteLogin extends LoginRefused {
        public IncompleteLogin(String val) {
            super(val);
        }

        public IncompleteLogin(String val, boolean countAsFailed) {
            super(val, countAsFailed);
        }
    }

    protected boolean countAsFailed;

    public LoginRefused(String val, boolean countAsFailed) {
        // Every refusal, IncompleteLogin included, uses SQLState "08004".
        super(val, "08004");
        this.countAsFailed = countAsFailed;
    }

    public LoginRefused(String val) {
        this(val, true);
    }

    public boolean countsAsFailed() {
        return this.countAsFailed;
    }

}
