// Stand-in for the studio host: the exception handler of the common libraries; it hands on to the central one.
package org.talend.commons.exception;

import java.util.ArrayList;
import java.util.List;

public final class CommonExceptionHandler {

    private CommonExceptionHandler() {
    }

    public static void process(Throwable ex) {
        ExceptionHandler.process(ex);
    }

    private static final List<String> WARNINGS = new ArrayList<>();

    public static void warn(String message) {
        WARNINGS.add(message);
        System.err.println("[WARN] " + message);
    }

    public static List<String> getWarnings() {
        return WARNINGS;
    }

    /** Reports the exception at the log level: warnings are recorded as such, the rest handed on. */
    public static void process(Throwable ex, org.apache.log4j.Level level) {
        if (level != null && !level.isGreaterOrEqual(org.apache.log4j.Level.ERROR)) {
            warn(String.valueOf(ex));
        } else {
            process(ex);
        }
    }
}
