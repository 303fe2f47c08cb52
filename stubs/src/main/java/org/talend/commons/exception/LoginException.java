// Stand-in for the studio host: an error of the log-on to the repository.
package org.talend.commons.exception;

public class LoginException extends BusinessException {

    public LoginException(String message) {
        super(message);
    }

    public LoginException(Throwable cause) {
        super(cause);
    }

    private static final long serialVersionUID = 1L;
}
