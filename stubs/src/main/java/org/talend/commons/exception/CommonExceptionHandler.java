// Stand-in for the studio host: the exception handler of the common libraries; it hands on to the central one.
package org.talend.commons.exception;

public final class CommonExceptionHandler {

    private CommonExceptionHandler() {
    }

    public static void process(Throwable ex) {
        ExceptionHandler.process(ex);
    }
}
