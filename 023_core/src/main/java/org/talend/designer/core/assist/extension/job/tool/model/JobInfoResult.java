package org.talend.designer.core.assist.extension.job.tool.model;

/**
 * The content of a job as read by the assistant: its id, type and the YAML of the requested scope.
 */
public class JobInfoResult {

    private final String jobId;

    private final String jobType;

    private final String content;

    /**
     * Content is YAML text ready to hand on, not a parsed map; nothing is checked here.
     */
    public JobInfoResult(String jobId, String jobType, String content) {
        this.jobId = jobId;
        this.jobType = jobType;
        this.content = content;
    }

    public String getJobId() {
        return jobId;
    }

    public String getJobType() {
        return jobType;
    }

    public String getContent() {
        return content;
    }
}
