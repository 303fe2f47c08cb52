// Stand-in for the studio host's utils: sleeping that reports an interruption instead of throwing it.
package org.talend.utils.thread;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /** Sleeps; true when the sleep was interrupted. */
    public static boolean waitTimeBool(long time) {
        try {
            Thread.sleep(time);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return true;
        }
    }
}
