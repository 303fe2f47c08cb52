// Stand-in for the studio host: logs warnings and errors; errors go to the central exception handler.
package org.talend.commons.exception;

import java.util.ArrayList;
import java.util.List;

public final class CommonExceptionHandler {

    private static final List<String> WARNINGS = new ArrayList<>();

    private CommonExceptionHandler() {
    }

    public static void process(Throwable ex) {
        ExceptionHandler.process(ex);
    }

    public static void warn(String message) {
        WARNINGS.add(message);
        System.err.println("[WARN] " + message);
    }

    public static List<String> getWarnings() {
        return WARNINGS;
    }
}
