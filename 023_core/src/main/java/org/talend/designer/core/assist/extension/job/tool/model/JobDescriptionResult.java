/*
 * Result bean built through two static factories: read fills the job and its current description
 * and purpose, and updated builds on read, then adds the proposed description, proposed purpose
 * and message. No field has a setter except the message.
 */
package org.talend.designer.core.assist.extension.job.tool.model;

/**
 * What the job description tools give back: the job, its current and proposed documentation, and a message.
 */
public class JobDescriptionResult {

    private String jobId;

    private String jobName;

    private String description;

    private String purpose;

    private String proposedDescription;

    private String proposedPurpose;

    private String message;

    /**
     * Leaves the proposed fields and the message null.
     */
    public static JobDescriptionResult read(String jobId, String jobName, String description, String purpose) {
        JobDescriptionResult result = new JobDescriptionResult();
        result.jobId = jobId;
        result.jobName = jobName;
        result.description = description;
        result.purpose = purpose;
        return result;
    }

    public static JobDescriptionResult updated(String jobId, String jobName, String currentDescription,
            String proposedDescription, String proposedPurpose, String message) {
        // Passes null as purpose, so an updated result carries the current description but never
        // the current purpose.
        JobDescriptionResult result = read(jobId, jobName, currentDescription, null);
        result.proposedDescription = proposedDescription;
        result.proposedPurpose = proposedPurpose;
        result.message = message;
        return result;
    }

    public String getJobId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public String getDescription() {
        return description;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getProposedDescription() {
        return proposedDescription;
    }

    public String getProposedPurpose() {
        return proposedPurpose;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Lets a message be set or replaced after either factory, including on a read result.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
