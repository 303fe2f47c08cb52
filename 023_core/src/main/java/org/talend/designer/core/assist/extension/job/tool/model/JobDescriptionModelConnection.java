/*
 * Stages one job's documentation change inside an assistant session: the session, job id and name,
 * and the saved original are fixed at construction, while the proposal alone can be replaced. The
 * connection id is derived from the job id, and the model handed out is always the current
 * proposal.
 */
package org.talend.designer.core.assist.extension.job.tool.model;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.model.IModelConnection;

/**
 * A staged change of a job's documentation: the proposal, and the documentation it replaces (kept from the first
 * proposal, so rejecting restores it).
 */
public class JobDescriptionModelConnection implements IModelConnection {

    /**
     * For job id 42 the connection id is jobDescription:42.
     */
    private static final String ID_PREFIX = "jobDescription:"; //$NON-NLS-1$

    private final IAssistantTaskSession session;

    private final String jobId;

    private final String jobName;

    private JobDocumentation proposal;

    private final JobDocumentation original;

    public JobDescriptionModelConnection(IAssistantTaskSession session, String jobId, String jobName,
            JobDocumentation proposal, JobDocumentation original) {
        this.session = session;
        this.jobId = jobId;
        this.jobName = jobName;
        this.proposal = proposal;
        this.original = original;
    }

    public static String buildConnectionId(String jobId) {
        return ID_PREFIX + jobId;
    }

    /**
     * Swaps only the proposal; original is final, so the saved documentation stays the one given
     * at construction.
     */
    public void updateProposal(JobDocumentation proposal) {
        this.proposal = proposal;
    }

    public IAssistantTaskSession getSession() {
        return session;
    }

    public String getJobId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public JobDocumentation getOriginal() {
        return original;
    }

    @Override
    public ERepositoryObjectType getType() {
        return ERepositoryObjectType.PROCESS;
    }

    @Override
    public String getId() {
        return buildConnectionId(jobId);
    }

    /**
     * Returns the proposal, not the original, so it reflects the latest updateProposal call.
     */
    @Override
    public JobDocumentation getModel() {
        return proposal;
    }
}
