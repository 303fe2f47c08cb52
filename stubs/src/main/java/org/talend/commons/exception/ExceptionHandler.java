// Stand-in for the studio host: the central exception handler; it logs to standard error and keeps what it was handed.
package org.talend.commons.exception;

import java.util.ArrayList;
import java.util.List;

public final class ExceptionHandler {

    private static final List<Throwable> HANDLED = new ArrayList<>();

    private ExceptionHandler() {
    }

    public static void process(Throwable ex) {
        HANDLED.add(ex);
        System.err.println("[ExceptionHandler] " + ex);
    }

    public static void log(String message) {
        System.err.println("[ExceptionHandler] " + message);
    }

    public static List<Throwable> getHandled() {
        return HANDLED;
    }

    /** Handles the error at that log level (the stand-in keeps it with the others). */
    public static void process(Throwable ex, org.apache.log4j.Level level) {
        process(ex);
    }
}
