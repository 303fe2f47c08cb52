// Stand-in for the studio host: the UI exception handler; it hands on to the central one.
package org.talend.commons.ui.runtime.exception;

public final class ExceptionHandler {

    private ExceptionHandler() {
    }

    public static void process(Throwable ex) {
        org.talend.commons.exception.ExceptionHandler.process(ex);
    }
}
