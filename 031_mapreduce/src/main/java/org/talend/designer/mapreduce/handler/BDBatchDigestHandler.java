/*
 * Supplies the digest handler with exactly one repository type, the MapReduce process type.
 */
package org.talend.designer.mapreduce.handler;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.tis.handler.item.RepositoryTypesDigestHandler;
import org.talend.designer.mapreduce.model.MRProcessRepositoryObjectType;

public class BDBatchDigestHandler extends RepositoryTypesDigestHandler {

    /**
     * One shared static array, and the same instance is returned on every call.
     */
    private static final ERepositoryObjectType[] bdBatchTypes = new ERepositoryObjectType[] {
            MRProcessRepositoryObjectType.mapReduceProcessType
    };

    @Override
    protected ERepositoryObjectType[] getRepositoryTypes() {
        return bdBatchTypes;
    }

}
