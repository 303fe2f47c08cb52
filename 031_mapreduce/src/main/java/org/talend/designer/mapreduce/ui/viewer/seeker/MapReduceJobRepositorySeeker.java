/*
 * Finds MapReduce jobs in the repository view. It keeps the inherited job seeker's pre-expand
 * types unchanged and adds the MapReduce process type to its validation types.
 */
package org.talend.designer.mapreduce.ui.viewer.seeker;

import java.util.List;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.seeker.AbstractJobRepoViewSeeker;
import org.talend.designer.mapreduce.model.MRProcessRepositoryObjectType;

public class MapReduceJobRepositorySeeker extends AbstractJobRepoViewSeeker {

    @Override
    protected List<ERepositoryObjectType> getPreExpandTypes() {
        return super.getPreExpandTypes();
    }

    @Override
    protected List<ERepositoryObjectType> getValidationTypes() {
        // The list from the superclass is changed in place, so it must be mutable; otherwise add
        // throws UnsupportedOperationException.
        List<ERepositoryObjectType> validationTypes = super.getValidationTypes();
        validationTypes.add(MRProcessRepositoryObjectType.mapReduceProcessType);
        return validationTypes;
    }

}
