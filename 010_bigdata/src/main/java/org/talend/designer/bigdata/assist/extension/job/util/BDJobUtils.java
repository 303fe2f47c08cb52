package org.talend.designer.bigdata.assist.extension.job.util;

import org.apache.commons.lang3.StringUtils;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.designer.bigdata.assist.extension.job.tool.model.BDJobModelConnection;
import org.talend.designer.core.assist.extension.job.util.StandardJobUtils;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.ui.editor.process.Process;

/**
 * The Big Data twin of StandardJobUtils: the assistant works on a copy of the job, kept in the session under a
 * BDJobModelConnection; finding, copying and applying the job are StandardJobUtils'.
 */
public final class BDJobUtils {

    private BDJobUtils() {
    }

    /** The session's working copy of the job, made (and kept in the session) on first use. */
    public static Process getProcess(final org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession session,
            final String jobId) throws Throwable {
        // Null, empty and whitespace-only ids are all rejected before the session is consulted.
        if (StringUtils.isBlank(jobId)) {
            throw new IllegalArgumentException("Job item id is empty");
        }
        // Whatever the session holds for PROCESS and this id must be a BDJobModelConnection,
        // otherwise the cast throws ClassCastException.
        BDJobModelConnection connection = (BDJobModelConnection) session.getModelConnection(ERepositoryObjectType.PROCESS,
                jobId);
        // Only the first call makes a copy. Later calls return the same copy, so edits build up
        // across calls within the session.
        if (connection == null) {
            // The assistant edits the duplicate, never the job that is open or stored in the
            // repository.
            final IProcess2 duplicated = StandardJobUtils.duplicateProcess(getRawProcess(jobId));
            // The ProcessType snapshot is taken when the copy is made, before any edit.
            connection = new BDJobModelConnection(session, ERepositoryObjectType.PROCESS, jobId, duplicated,
                    duplicated.getProcessTypeSnapshot());
            session.addModelConnection(connection);
        }
        return connection.getModel();
    }

    /** The job as opened in an editor, else as loaded from the repository. */
    public static IProcess2 getRawProcess(final String id) throws Throwable {
        return StandardJobUtils.getRawProcess(id);
    }

    public static void applyChangesInUI(final String id, final ProcessType processType, final boolean aiTag) throws Throwable {
        StandardJobUtils.applyChangesInUI(id, processType, aiTag);
    }
}
