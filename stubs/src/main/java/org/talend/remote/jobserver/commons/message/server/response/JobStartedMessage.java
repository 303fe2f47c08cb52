// Stand-in for the job-server client library: the server's answer to a start request.
package org.talend.remote.jobserver.commons.message.server.response;

public class JobStartedMessage {

    private final String idJobExecution;

    public JobStartedMessage(String idJobExecution) {
        this.idJobExecution = idJobExecution;
    }

    public String getIdJobExecution() {
        return idJobExecution;
    }
}
