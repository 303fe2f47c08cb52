// Stand-in for the studio host: named stopwatches.
package org.talend.commons.utils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class Timer {

    private static final Map<String, Timer> TIMERS = new HashMap<>();

    private final String name;

    private long startTime;

    private long elapsed;

    private Timer(String name) {
        this.name = name;
    }

    public static synchronized Timer getTimer(String name) {
        return TIMERS.computeIfAbsent(name, Timer::new);
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        elapsed = System.currentTimeMillis() - startTime;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void print(PrintWriter writer) {
        writer.println(name + ": " + elapsed + " ms");
    }
}
