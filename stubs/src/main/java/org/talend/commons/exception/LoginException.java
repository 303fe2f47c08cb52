// Stand-in for the studio host: a failed log-on to the repository.
package org.talend.commons.exception;

public class LoginException extends Exception {

    private static final long serialVersionUID = 1L;

    public LoginException(String message) {
        super(message);
    }
}
