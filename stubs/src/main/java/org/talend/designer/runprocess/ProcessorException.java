// Stand-in for the studio host: a run that could not be prepared or started.
package org.talend.designer.runprocess;

public class ProcessorException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProcessorException(String message) {
        super(message);
    }

    public ProcessorException(Throwable cause) {
        super(cause);
    }
}
