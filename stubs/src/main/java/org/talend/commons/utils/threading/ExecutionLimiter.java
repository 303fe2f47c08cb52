// Stand-in for the studio host: runs execute() at most once per period; calls within the period are dropped.
package org.talend.commons.utils.threading;

public abstract class ExecutionLimiter {

    private final long timeBeforeNewExecution;

    private final boolean finalExecution;

    private long lastExecution = -1;

    public ExecutionLimiter(long timeBeforeNewExecution, boolean finalExecution) {
        this.timeBeforeNewExecution = timeBeforeNewExecution;
        this.finalExecution = finalExecution;
    }

    protected abstract void execute(boolean isFinalExecution, Object data);

    public synchronized boolean startIfExecutable() {
        long now = System.currentTimeMillis();
        if (lastExecution >= 0 && now - lastExecution < timeBeforeNewExecution) {
            return false;
        }
        lastExecution = now;
        execute(finalExecution, null);
        return true;
    }
}
