// Stand-in for the studio host: named timers that print their steps when display is on.
package org.talend.commons.utils.time;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TimeMeasure {

    public static boolean display;

    public static boolean displaySteps;

    public static boolean measureActive;

    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

    private TimeMeasure() {
    }

    public static void begin(String idTimer) {
        if (measureActive) {
            STARTS.put(idTimer, System.currentTimeMillis());
            if (display) {
                System.out.println("Start '" + idTimer + "' ...");
            }
        }
    }

    public static long step(String idTimer, String stepName) {
        Long start = STARTS.get(idTimer);
        long elapsed = start == null ? -1 : System.currentTimeMillis() - start;
        if (measureActive && displaySteps && start != null) {
            System.out.println("-> '" + idTimer + "', step '" + stepName + "': " + elapsed + " ms");
        }
        return elapsed;
    }

    public static long end(String idTimer) {
        Long start = STARTS.remove(idTimer);
        long elapsed = start == null ? -1 : System.currentTimeMillis() - start;
        if (measureActive && display && start != null) {
            System.out.println("End '" + idTimer + "': " + elapsed + " ms");
        }
        return elapsed;
    }
}
