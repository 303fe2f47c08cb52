/*
 * Checks that the Spark joblet import handler and two item handlers are loaded by the host and
 * accept only SPARK_JOBLET items. It also checks that a screenshot file beside the item's path is
 * copied along with the item, and that item resources are created as TalendXMIResource.
 */
package org.talend.designer.sparkjoblet.handler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;
import org.talend.commons.runtime.model.emf.TalendXMIResource;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesFactory;
import org.talend.repository.items.importexport.handlers.model.ImportItem;
import org.talend.repository.items.importexport.manager.ResourcesManager;

class SparkJobletImportHandlerTest {

    @Test
    void sparkJobletItemsAreImportedWithTheirScreenshot() throws Exception {
        SparkJobletImportHandler handler = org.talend.designer.sparkjoblet.SparkJobletTestSupport.extension("studio.host.importHandler",
                SparkJobletImportHandler.class);
        ImportItem importItem = new ImportItem(new Path("process/sj_0.1.item"));
        importItem.setItem(SparkJobletPropertiesFactory.eINSTANCE.createSparkJobletProcessItem());
        importItem.setType(ERepositoryObjectType.JOBLET);
        // A Spark joblet item typed as plain JOBLET is refused, so valid goes by the type set on
        // the import item.
        assertFalse(handler.valid(importItem));
        importItem.setType(ERepositoryObjectType.SPARK_JOBLET);
        assertTrue(handler.valid(importItem));
        // An import item with no item and no type set is refused.
        assertFalse(handler.valid(new ImportItem(new Path("x.item"))));

        ResourcesManager manager = new ResourcesManager();
        // The screenshot shares the item's base name sj_0.1 in the same folder. The single byte 7
        // only marks the content, so the copy can be compared.
        manager.add(new Path("process/sj_0.1.screenshot"), new byte[] { 7 });
        assertTrue(handler.copyReferenceFiles(manager, importItem));
        assertArrayEquals(new byte[] { 7 }, importItem.getCopiedFiles().get(new Path("process/sj_0.1.screenshot")));
        assertInstanceOf(TalendXMIResource.class, handler.createItemResource(URI.createURI("memory:/sj.item")));

        BDBatchJobletSignatureHandler signature = org.talend.designer.sparkjoblet.SparkJobletTestSupport
                .extension("studio.host.itemHandler", BDBatchJobletSignatureHandler.class);
        BDBatchJobletDigestHandler digest = org.talend.designer.sparkjoblet.SparkJobletTestSupport
                .extension("studio.host.itemHandler", BDBatchJobletDigestHandler.class);
        // Both item handlers accept SPARK_JOBLET, and the next line checks that neither accepts
        // JOBLET.
        assertTrue(signature.valid(ERepositoryObjectType.SPARK_JOBLET) && digest.valid(ERepositoryObjectType.SPARK_JOBLET));
        assertFalse(signature.valid(ERepositoryObjectType.JOBLET) || digest.valid(ERepositoryObjectType.JOBLET));
    }
}
