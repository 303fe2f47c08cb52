/*
 * Limits the signature handling inherited from RepositoryTypesSignatureHandler to Spark joblet
 * repository items.
 */
package org.talend.designer.sparkjoblet.handler;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.tis.handler.item.RepositoryTypesSignatureHandler;

public class BDBatchJobletSignatureHandler extends RepositoryTypesSignatureHandler {

    /**
     * The list holds only SPARK_JOBLET, and the same array is returned on every call.
     */
    private static final ERepositoryObjectType[] bdBatchJobletTypes = new ERepositoryObjectType[] {
            ERepositoryObjectType.SPARK_JOBLET };

    @Override
    protected ERepositoryObjectType[] getRepositoryTypes() {
        return bdBatchJobletTypes;
    }
}
