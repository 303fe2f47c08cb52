// Stand-in for the job-server client library: the job executions a client knows.
package org.talend.remote.jobserver.commons;

public interface IJobsManager {

    IJobExecution getJobExecution(String idJobExecution);
}
