/*
 * Handles importing Spark joblet items: it accepts only items of that type, reads their files as
 * Talend XMI resources, and copies a screenshot file as well as the reference files that the
 * parent class copies.
 */
package org.talend.designer.sparkjoblet.handler;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.talend.commons.runtime.model.emf.TalendXMIResource;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.items.importexport.handlers.HandlerUtil;
import org.talend.repository.items.importexport.handlers.imports.ImportRepTypeHandler;
import org.talend.repository.items.importexport.handlers.model.ImportItem;
import org.talend.repository.items.importexport.manager.ResourcesManager;

public class SparkJobletImportHandler extends ImportRepTypeHandler {

    protected Resource createItemResource(URI pathUri) {
        return new TalendXMIResource(pathUri);
    }

    @Override
    protected boolean copyReferenceFiles(ResourcesManager resManager, ImportItem importItem) throws IOException {
        // The screenshot is copied first, and only the result of the inherited reference-file copy
        // is returned.
        HandlerUtil.copyScreenshotFile(resManager, importItem);
        return super.copyReferenceFiles(resManager, importItem);
    }

    @Override
    public boolean valid(ImportItem importItem) {
        // A null import item, or one with no model object, is rejected before its type is read.
        boolean valid = importItem != null && importItem.getItem() != null;
        if (valid) {
            ERepositoryObjectType itemType = importItem.getType();
            if (itemType != null && itemType == ERepositoryObjectType.SPARK_JOBLET) {
                return true;
            }
        }
        return false;
    }

}
