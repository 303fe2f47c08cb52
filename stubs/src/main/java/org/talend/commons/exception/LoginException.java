// Stand-in for the studio host: the user may not log on or act on the repository.
package org.talend.commons.exception;

public class LoginException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public LoginException(String message) {
        super(message);
    }
}
