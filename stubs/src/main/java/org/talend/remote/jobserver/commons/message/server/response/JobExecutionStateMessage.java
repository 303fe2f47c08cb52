// Stand-in for the job-server client library: the state of an execution and, once it ended, its exit code.
package org.talend.remote.jobserver.commons.message.server.response;

import org.talend.remote.jobserver.commons.JOB_EXECUTION_STATE;

public class JobExecutionStateMessage {

    private final JOB_EXECUTION_STATE state;

    private final Integer exitCode;

    public JobExecutionStateMessage(JOB_EXECUTION_STATE state, Integer exitCode) {
        this.state = state;
        this.exitCode = exitCode;
    }

    public JOB_EXECUTION_STATE getState() {
        return state;
    }

    public Integer getExitCode() {
        return exitCode;
    }
}
