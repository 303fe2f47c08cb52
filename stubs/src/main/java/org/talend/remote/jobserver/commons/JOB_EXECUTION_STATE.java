// Stand-in for the job-server client library: the states of a job execution.
package org.talend.remote.jobserver.commons;

public enum JOB_EXECUTION_STATE {
    NOT_FOUND(false),
    RUNNING(false),
    ENDED_OK(false),
    ENDED_WITH_ERROR(true),
    KILLED(true);

    private final boolean stoppedWithError;

    JOB_EXECUTION_STATE(boolean stoppedWithError) {
        this.stoppedWithError = stoppedWithError;
    }

    public boolean isStoppedWithError() {
        return stoppedWithError;
    }
}
