// Stand-in for the job-server client library: a job to upload: its id, name and launcher command line.
package org.talend.remote.jobserver.commons.job;

import java.util.List;

public class Job {

    private final String id;

    private final String name;

    private final List<String> commandLine;

    public Job(String id, String name, List<String> commandLine) {
        this.id = id;
        this.name = name;
        this.commandLine = commandLine;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getCommandLine() {
        return commandLine;
    }
}
