/*
 * Overrides the parent signature handler's type-list hook so that it covers one repository object
 * type, the map-reduce process type.
 */
package org.talend.designer.mapreduce.handler;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.tis.handler.item.RepositoryTypesSignatureHandler;
import org.talend.designer.mapreduce.model.MRProcessRepositoryObjectType;

public class BDBatchSignatureHandler extends RepositoryTypesSignatureHandler {

    /**
     * A one-element static array that is built once and handed back as the same instance on every
     * call.
     */
    private static final ERepositoryObjectType[] bdBatchTypes = new ERepositoryObjectType[] { MRProcessRepositoryObjectType.mapReduceProcessType };

    @Override
    protected ERepositoryObjectType[] getRepositoryTypes() {
        return bdBatchTypes;
    }

}
