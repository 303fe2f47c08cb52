/*
 * Repository handler that creates, saves and recognises SparkStreamingJobletProcessItem objects.
 * It stores each item's JobletProcess, optional icon and screenshots in EMF resources through one
 * XmiResourceManager. Each method first checks the item's EClass or repository type and, for any
 * other item, does nothing or returns null. Screenshots live in a separate resource: save clears
 * the process's screenshot field before writing, and saveScreenShots writes copies of the
 * screenshot map into the screenshot resource.
 */
package org.talend.designer.sparkstreamingjoblet.gefModels;

import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.image.ECoreImage;
import org.talend.commons.ui.runtime.image.IImage;
import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.repository.AbstractRepositoryContentHandler;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.utils.ConvertJobsUtil;
import org.talend.core.repository.utils.XmiResourceManager;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesFactory;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesPackage;

public class SparkStreamingJobletRepositoryContentHandler extends AbstractRepositoryContentHandler {

    /**
     * One manager serves every item, screenshot and copy operation below.
     */
    private XmiResourceManager xmiResourceManager = new XmiResourceManager();

    @Override
    public Resource create(IProject project, Item item, int classifierID, IPath path) throws PersistenceException {
        Resource itemResource = null;
        // This is an exact EClass comparison, so an item of a subclass EClass does not match; a
        // non-matching item returns null.
        if (item.eClass() == SparkStreamingJobletPropertiesPackage.Literals.SPARK_STREAMING_JOBLET_PROCESS_ITEM) {
            ERepositoryObjectType type = ERepositoryObjectType.SPARK_STREAMING_JOBLET;
            itemResource = this.create(project, (SparkStreamingJobletProcessItem) item, path, type);
        } else {
            return null;
        }

        return itemResource;

    }

    private Resource create(IProject project, SparkStreamingJobletProcessItem item, IPath path, ERepositoryObjectType type)
            throws PersistenceException {
        // The resource is created first and then filled: the joblet process goes in first, then
        // the icon, only when the item has one.
        Resource itemResource = xmiResourceManager.createItemResource(project, item, path, type, false);

        itemResource.getContents().add(item.getJobletProcess());
        ByteArray icon = item.getIcon();
        if (icon != null) {
            itemResource.getContents().add(icon);
        }

        return itemResource;
    }

    @Override
    public Resource save(Item item) throws PersistenceException {
        // clear the screenshot before saving the item
        if (item instanceof SparkStreamingJobletProcessItem) {
            ((SparkStreamingJobletProcessItem) item).getJobletProcess().setScreenshot(null);
        }

        // Any other EClass yields null, even though the screenshot reset above already ran for
        // every SparkStreamingJobletProcessItem instance.
        Resource itemResource = null;
        if (item.eClass() == SparkStreamingJobletPropertiesPackage.Literals.SPARK_STREAMING_JOBLET_PROCESS_ITEM) {

            itemResource = xmiResourceManager.getItemResource(item);

            // Existing contents are cleared so the resource ends up holding exactly the process
            // and, if present, the icon, in the same order that create uses.
            itemResource.getContents().clear();

            itemResource.getContents().add(((SparkStreamingJobletProcessItem) item).getJobletProcess());
            if (((SparkStreamingJobletProcessItem) item).getIcon() != null) {
                itemResource.getContents().add(((SparkStreamingJobletProcessItem) item).getIcon());
            }
        }
        return itemResource;
    }

    @Override
    public Item createNewItem(ERepositoryObjectType type) {

        // A fresh item is returned only for SPARK_STREAMING_JOBLET; any other type, including
        // null, gives null.
        if (this.isRepObjType(type)) {
            return SparkStreamingJobletPropertiesFactory.eINSTANCE.createSparkStreamingJobletProcessItem();
        }

        return null;
    }

    @Override
    public boolean isRepObjType(ERepositoryObjectType type) {
        // A null type returns false rather than failing.
        if (type != null && type.equals(ERepositoryObjectType.SPARK_STREAMING_JOBLET)) {
            return true;
        }
        return false;
    }

    @Override
    public ERepositoryObjectType getRepositoryObjectType(Item item) {
        if (item.eClass() == SparkStreamingJobletPropertiesPackage.Literals.SPARK_STREAMING_JOBLET_PROCESS_ITEM) {
            return ERepositoryObjectType.SPARK_STREAMING_JOBLET;
        }
        return null;
    }

    @Override
    public IImage getIcon(ERepositoryObjectType type) {
        // Non-matching types fall back to the parent's icon.
        if (isRepObjType(type)) {
            return ECoreImage.JOBLET_SPARK_STREAMING_ICON;
        }
        return super.getIcon(type);
    }

    @Override
    public boolean isProcess(Item item) {
        // This is true only when the item's EClass matches, since getRepositoryObjectType
        // otherwise returns null, which isRepObjType rejects.
        return isRepObjType(getRepositoryObjectType(item));
    }

    @Override
    public ERepositoryObjectType getProcessType() {
        return ERepositoryObjectType.SPARK_STREAMING_JOBLET;
    }

    @Override
    public IImage getIcon(Item item) {
        // The icon depends on the framework recorded for the item: "Spark Streaming" and "Spark
        // Structured Streaming" get different joblet icons for items of this type. Any other
        // framework, or a non-matching item, goes to getIcon by type, which still gives the Spark
        // Streaming icon for this type.
        String sourceFramework = ConvertJobsUtil.getFramework(item);
        if ("Spark Streaming".equals(sourceFramework)) {
            if (isRepObjType(getRepositoryObjectType(item))) {
                return ECoreImage.JOBLET_SPARK_STREAMING_ICON;
            }
        } else if ("Spark Structured Streaming".equals(sourceFramework)) { //$NON-NLS-1$
            if (isRepObjType(getRepositoryObjectType(item))) {
                return ECoreImage.JOBLET_STRUCTURED_STREAM_ICON;
            }
        }
        return getIcon(getRepositoryObjectType(item));
    }

    @Override
    public Resource saveScreenShots(Item item) throws PersistenceException {
        if (item instanceof SparkStreamingJobletProcessItem) {
            Resource itemResource = xmiResourceManager.getScreenshotResource(item, true);
            @SuppressWarnings("rawtypes")
            EMap screenshots = null;

            screenshots = ((SparkStreamingJobletProcessItem) item).getJobletProcess().getScreenshots();

            // Contents are replaced only when the map has entries; a null or empty map leaves the
            // resource untouched, but it is still returned. Copies are added because adding EMF
            // objects to another resource's contents would move them out of the joblet process.
            if (screenshots != null && !screenshots.isEmpty()) {
                itemResource.getContents().clear();
                itemResource.getContents().addAll(EcoreUtil.copyAll(screenshots));
            }
            return itemResource;
        }
        // Any other item type yields null.
        return null;
    }

    @Override
    public void copyScreenShotFile(Item originalItem, Item newItem) throws IOException {
        // Only the new item's EClass is checked before the screenshot file is copied; the original
        // item is not checked.
        if (newItem.eClass() == SparkStreamingJobletPropertiesPackage.Literals.SPARK_STREAMING_JOBLET_PROCESS_ITEM) {
            xmiResourceManager.copyScreenshotFile(originalItem, newItem);
        }
    }

    @Override
    public Resource createScreenShotResource(IProject project, Item item, int classifierID, IPath path)
            throws PersistenceException {
        Resource screenShotResource = null;
        if (item.eClass() == SparkStreamingJobletPropertiesPackage.Literals.SPARK_STREAMING_JOBLET_PROCESS_ITEM) {
            // Unlike saveScreenShots, this adds the process's screenshot entries themselves, not
            // copies.
            screenShotResource = xmiResourceManager.createScreenshotResource(project, item, path, getProcessType(), false);
            if (item instanceof SparkStreamingJobletProcessItem) {
                screenShotResource.getContents()
                        .addAll((java.util.Collection) ((SparkStreamingJobletProcessItem) item).getJobletProcess().getScreenshots());
            }
        }
        return screenShotResource;
    }

    @Override
    public boolean hasDynamicIcon() {
        // Always true; getIcon(Item) chooses the icon per item from its recorded framework.
        return true;
    }

    @Override
    public void copyIcon(Item originalItem, Item newItem) {
        if (originalItem.eClass() == SparkStreamingJobletPropertiesPackage.Literals.SPARK_STREAMING_JOBLET_PROCESS_ITEM
                && ((SparkStreamingJobletProcessItem) originalItem).getIcon() != null) {
            // The new item gets its own ByteArray filled with the original icon's content. When
            // the original has no icon, the new item's icon is left as it was.
            ByteArray byarray = PropertiesFactory.eINSTANCE.createByteArray();
            byte[] content = ((SparkStreamingJobletProcessItem) originalItem).getIcon().getInnerContent();
            byarray.setInnerContent(content);
            ((SparkStreamingJobletProcessItem) newItem).setIcon(byarray);
        }
    }

}
