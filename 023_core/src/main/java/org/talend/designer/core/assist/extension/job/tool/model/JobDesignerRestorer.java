package org.talend.designer.core.assist.extension.job.tool.model;

import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.model.IModelConnection;
import org.talend.studio.ai.assistant.extension.register.IRestorer;

/**
 * Puts the staged job changes (working copies of jobs, documentation proposals) of a restored session back in it.
 */
public class JobDesignerRestorer implements IRestorer {

    @Override
    public boolean canRestore(IModelConnection connection) {
        return connection instanceof StandardJobModelConnection || connection instanceof JobDescriptionModelConnection;
    }

    @Override
    public void restore(IAssistantTaskSession session, IModelConnection connection) {
        // Checked again so other connection types passed straight to restore are ignored rather
        // than added.
        if (canRestore(connection)) {
            session.addModelConnection(connection);
        }
    }
}
