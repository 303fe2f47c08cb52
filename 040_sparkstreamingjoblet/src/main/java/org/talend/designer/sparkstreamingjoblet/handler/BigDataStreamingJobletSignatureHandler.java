/*
 * Limits the inherited signature handling to one repository type, Spark streaming joblets, by
 * overriding the hook that lists which types it covers.
 */
package org.talend.designer.sparkstreamingjoblet.handler;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.tis.handler.item.RepositoryTypesSignatureHandler;

public class BigDataStreamingJobletSignatureHandler extends RepositoryTypesSignatureHandler {

    private static final ERepositoryObjectType[] bdStreamingJobletTypes = { ERepositoryObjectType.SPARK_STREAMING_JOBLET };

    @Override
    protected ERepositoryObjectType[] getRepositoryTypes() {
        // Returns the same static array on every call, not a copy.
        return bdStreamingJobletTypes;
    }
}
