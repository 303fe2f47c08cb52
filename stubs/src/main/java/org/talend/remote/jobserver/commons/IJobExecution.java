// Stand-in for the job-server client library: one run of a job on the server.
package org.talend.remote.jobserver.commons;

public interface IJobExecution {

    String getId();
}
