// Stand-in for the studio host: a failure of the studio's system code.
package org.talend.commons.exception;

public class SystemException extends Exception {

    private static final long serialVersionUID = 1L;

    public SystemException(Throwable cause) {
        super(cause);
    }

    public SystemException(String message) {
        super(message);
    }
}
