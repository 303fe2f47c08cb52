/*
 * Configures the generated-documentation repository view seeker for joblets with a valid type and
 * a process type.
 */
package org.talend.designer.joblet.ui.viewer.seeker;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.seeker.AbstractGeneratedDocRepoViewSeeker;

public class GeneratedJobletDocRepoViewSeeker extends AbstractGeneratedDocRepoViewSeeker {

    @Override
    protected ERepositoryObjectType getValidType() {
        // Both types are fetched through getType by their string names rather than referenced as
        // enum constants.
        return ERepositoryObjectType.getType("JOBLET_DOC"); //$NON-NLS-1$
    }

    @Override
    protected ERepositoryObjectType getProcessType() {
        return ERepositoryObjectType.getType("JOBLETS"); //$NON-NLS-1$
    }

}
