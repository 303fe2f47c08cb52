/*
 * Bundles what the assistant needs to work on one job in a task session: the session, the
 * repository type and id, the live process model and a ProcessType snapshot. All five are fixed at
 * construction. getModel returns the process object that was passed in, so edits made through it
 * show up here. getOriginalSnapshot returns the ProcessType that was given at construction.
 */
package org.talend.designer.core.assist.extension.job.tool.model;

import org.talend.core.model.process.IProcess2;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.model.IModelConnection;

/**
 * The session's working copy of a job: the tools edit this copy; the snapshot is the job as it was when the copy
 * was taken.
 */
public class StandardJobModelConnection implements IModelConnection {

    private final IAssistantTaskSession session;

    private final ERepositoryObjectType type;

    private final String id;

    private final IProcess2 process;

    /**
     * This stays the object that was passed in; nothing here updates it when the process changes.
     */
    private final ProcessType originalSnapshot;

    public StandardJobModelConnection(IAssistantTaskSession session, ERepositoryObjectType type, String id,
            IProcess2 process, ProcessType originalSnapshot) {
        this.session = session;
        this.type = type;
        this.id = id;
        this.process = process;
        this.originalSnapshot = originalSnapshot;
    }

    public IAssistantTaskSession getSession() {
        return session;
    }

    @Override
    public ERepositoryObjectType getType() {
        return type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public IProcess2 getModel() {
        return process;
    }

    public ProcessType getOriginalSnapshot() {
        return originalSnapshot;
    }
}
