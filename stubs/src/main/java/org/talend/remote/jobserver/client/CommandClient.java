// Stand-in for the job-server client library: the command client: upload, deploy, start, output, state and kill.
package org.talend.remote.jobserver.client;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.talend.remote.client.AbstractObjectClient;
import org.talend.remote.commons.exception.ClientServerException;
import org.talend.remote.jobserver.commons.IJobExecution;
import org.talend.remote.jobserver.commons.IJobsManager;
import org.talend.remote.jobserver.commons.JOB_EXECUTION_STATE;
import org.talend.remote.jobserver.commons.JobsManager;
import org.talend.remote.jobserver.commons.job.Job;
import org.talend.remote.jobserver.commons.message.server.response.JobExecutionStateMessage;
import org.talend.remote.jobserver.commons.message.server.response.JobStartedMessage;

public class CommandClient extends AbstractObjectClient {

    private final JobsManager jobsManager;

    public CommandClient(String host, int port, JobsManager jobsManager) {
        super(host, port);
        this.jobsManager = jobsManager;
    }

    public IJobsManager getJobsManager() {
        return jobsManager;
    }

    public void requestPing() throws IOException, ClientServerException {
        request("PING", new HashMap<>());
    }

    public void requestUploadJob(Job job, String user, String password) throws IOException, ClientServerException {
        Map<String, String> values = new HashMap<>();
        values.put("jobId", job.getId());
        for (int i = 0; i < job.getCommandLine().size(); i++) {
            values.put("arg." + i, job.getCommandLine().get(i));
        }
        request("UPLOAD", values);
    }

    public void requestDeployJob(String jobId, String user, String password, String jobServerId, String projectId)
            throws IOException, ClientServerException {
        Map<String, String> values = new HashMap<>();
        values.put("jobId", jobId);
        request("DEPLOY", values);
    }

    public JobStartedMessage requestStartJob(String jobId, String jobVersion, Map<String, String> jobParams,
            Map<String, String> contextParams, String user, String password, String jobServerId, String projectId)
            throws IOException, ClientServerException {
        Map<String, String> values = new HashMap<>();
        values.put("jobId", jobId);
        if (jobParams != null) {
            jobParams.forEach((k, v) -> values.put("job." + k, v));
        }
        if (contextParams != null) {
            contextParams.forEach((k, v) -> values.put("context." + k, v));
        }
        String id = request("START", values).get("executionId");
        jobsManager.addJobExecution(() -> id);
        return new JobStartedMessage(id);
    }

    public JOB_EXECUTION_STATE requestJobExecutionState(IJobExecution execution, String user, String password,
            String jobServerId, String projectId) throws IOException, ClientServerException {
        return requestJobExecutionStateMessage(execution, user, password, jobServerId, projectId).getState();
    }

    public JobExecutionStateMessage requestJobExecutionStateMessage(IJobExecution execution, String user, String password,
            String jobServerId, String projectId) throws IOException, ClientServerException {
        Map<String, String> answer = request("STATE", execution(execution));
        String exitCode = answer.get("exitCode");
        return new JobExecutionStateMessage(JOB_EXECUTION_STATE.valueOf(answer.get("state")),
                exitCode == null ? null : Integer.valueOf(exitCode));
    }

    public String requestStdOutputJob(IJobExecution execution, String user, String password, String jobServerId,
            String projectId) throws IOException, ClientServerException {
        return request("OUTPUT", execution(execution)).get("output");
    }

    public void requestKillJob(IJobExecution execution, String user, String password, String jobServerId, String projectId)
            throws IOException, ClientServerException {
        request("KILL", execution(execution));
    }

    private static Map<String, String> execution(IJobExecution execution) {
        Map<String, String> values = new HashMap<>();
        values.put("executionId", execution.getId());
        return values;
    }
}
