// Stand-in for the job-server client library: keeps the executions the server started for a client.
package org.talend.remote.jobserver.commons;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JobsManager implements IJobsManager {

    private final Map<String, IJobExecution> executions = new ConcurrentHashMap<>();

    public void addJobExecution(IJobExecution execution) {
        executions.put(execution.getId(), execution);
    }

    @Override
    public IJobExecution getJobExecution(String idJobExecution) {
        return executions.get(idJobExecution);
    }
}
