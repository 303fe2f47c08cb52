/*
 * Reuses the standard job standalone build and only switches the repository object type it targets
 * to map-reduce processes.
 */
package org.talend.designer.mapreduce.build;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.designer.core.build.StandardJobStandaloneBuildProvider;

public class BigDataBatchJobStandaloneBuildProvider extends StandardJobStandaloneBuildProvider {

    @Override
    protected ERepositoryObjectType getObjectType() {
        return ERepositoryObjectType.PROCESS_MR;
    }
}
