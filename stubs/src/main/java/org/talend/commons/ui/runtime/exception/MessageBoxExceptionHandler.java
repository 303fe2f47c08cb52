// Stand-in for the studio host: shows an error to the user; here it goes to the central exception handler.
package org.talend.commons.ui.runtime.exception;

public final class MessageBoxExceptionHandler {

    private MessageBoxExceptionHandler() {
    }

    public static void process(Throwable ex) {
        ExceptionHandler.process(ex);
    }
}
