/*
 * Hands the parent class a one-element repository type array, holding only the Spark joblet type,
 * through its getRepositoryTypes hook.
 */
package org.talend.designer.sparkjoblet.handler;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.tis.handler.item.RepositoryTypesDigestHandler;

public class BDBatchJobletDigestHandler extends RepositoryTypesDigestHandler {

    private static final ERepositoryObjectType[] bdBatchJobletTypes = new ERepositoryObjectType[] {
            ERepositoryObjectType.SPARK_JOBLET };

    @Override
    protected ERepositoryObjectType[] getRepositoryTypes() {
        // The same static array is returned on each call, not a copy.
        return bdBatchJobletTypes;
    }

}
