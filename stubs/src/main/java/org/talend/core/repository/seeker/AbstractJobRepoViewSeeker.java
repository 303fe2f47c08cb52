// Stand-in for the studio host: finds a job's node in the repository view.
package org.talend.core.repository.seeker;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.repository.ERepositoryObjectType;

public abstract class AbstractJobRepoViewSeeker {

    /** The types whose folders are opened before seeking. */
    protected List<ERepositoryObjectType> getPreExpandTypes() {
        List<ERepositoryObjectType> types = new ArrayList<>();
        types.add(ERepositoryObjectType.PROCESS);
        return types;
    }

    /** The types of the items this seeker finds, in a new list. */
    protected List<ERepositoryObjectType> getValidationTypes() {
        List<ERepositoryObjectType> types = new ArrayList<>();
        types.add(ERepositoryObjectType.PROCESS);
        return types;
    }

    public boolean isValidType(ERepositoryObjectType type) {
        return getValidationTypes().contains(type);
    }
}
