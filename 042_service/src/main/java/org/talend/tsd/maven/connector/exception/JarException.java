/*
 * Unchecked exception for failures to pack or extract jars, keeping the cause.
 */
package org.talend.tsd.maven.connector.exception;

public class JarException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JarException(String message, Throwable cause) {
        super(message, cause);
    }
}
