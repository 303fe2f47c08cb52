// Stand-in for the job-server client library: an error answered by the server.
package org.talend.remote.commons.exception;

public class ClientServerException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClientServerException(String message) {
        super(message);
    }
}
