/*
 * JarException thrown by the REST jar client when publishing or downloading fails.
 */
package org.talend.tsd.maven.connector.resttemplate.exception;

import org.talend.tsd.maven.connector.exception.JarException;

public class JarDownloadException extends JarException {

    private static final long serialVersionUID = 1L;

    public JarDownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
