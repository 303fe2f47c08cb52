// Stand-in for the studio host: builds a standalone job of a repository type.
package org.talend.designer.core.build;

import org.talend.core.model.repository.ERepositoryObjectType;

public class StandardJobStandaloneBuildProvider {

    protected ERepositoryObjectType getObjectType() {
        return ERepositoryObjectType.PROCESS;
    }

    /** Whether the provider builds items of the type. */
    public boolean valid(ERepositoryObjectType type) {
        return getObjectType().equals(type);
    }
}
