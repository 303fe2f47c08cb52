// Stand-in for the studio host: an error the user made (a business rule refused).
package org.talend.commons.exception;

public class BusinessException extends Exception {

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(Throwable cause) {
        super(cause);
    }
}
