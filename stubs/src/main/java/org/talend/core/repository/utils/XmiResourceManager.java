// Stand-in for the studio host: creates and saves the resources of repository items; they are kept in memory.
package org.talend.core.repository.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class XmiResourceManager {

    private static final List<Resource> SAVED = new ArrayList<>();

    public Resource createItemResource(IProject project, Item item, IPath path, ERepositoryObjectType type, boolean byteArray) {
        return new ResourceImpl(URI.createURI("memory:/" + type + "/" + item.getProperty().getLabel() + "_"
                + item.getProperty().getVersion() + ".item"));
    }

    public Resource createPropertyResource(Item item, Resource itemResource) {
        return new ResourceImpl(itemResource.getURI().trimFileExtension().appendFileExtension("properties"));
    }

    public void saveResource(Resource resource) {
        if (!SAVED.contains(resource)) {
            SAVED.add(resource);
        }
    }

    public static List<Resource> getSavedResources() {
        return SAVED;
    }

    private ResourceSet resourceSet = new ResourceSetImpl();

    public ResourceSet getResourceSet() {
        return resourceSet;
    }

    public void resetResourceSet() {
        resourceSet = new ResourceSetImpl();
    }

    public void unloadResources() {
        for (Resource resource : resourceSet.getResources()) {
            resource.unload();
        }
    }

    private final java.util.Map<Item, Item> screenshotCopies = new java.util.LinkedHashMap<>();

    /** Records that the source item's job screenshots were copied to the target item (the stand-in keeps no files). */
    public void copyScreenshotFile(Item source, Item target) throws java.io.IOException {
        screenshotCopies.put(target, source);
    }

    public java.util.Map<Item, Item> getScreenshotCopies() {
        return screenshotCopies;
    }

    private final java.util.Map<Item, Resource> itemResources = new java.util.HashMap<>();

    private final java.util.Map<Item, Resource> screenshotResources = new java.util.HashMap<>();

    /** The item's resource (made on first use, in memory). */
    public Resource getItemResource(Item item) {
        return itemResources.computeIfAbsent(item, i -> new ResourceImpl(URI.createURI("memory:/" //$NON-NLS-1$
                + i.getProperty().getLabel() + "_" + i.getProperty().getVersion() + ".item"))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** The item's screenshot resource; made on first use when asked to. */
    public Resource getScreenshotResource(Item item, boolean create) {
        if (create) {
            return screenshotResources.computeIfAbsent(item, i -> new ResourceImpl(getItemResource(i).getURI()
                    .trimFileExtension().appendFileExtension("screenshot"))); //$NON-NLS-1$
        }
        return screenshotResources.get(item);
    }

    public Resource createScreenshotResource(IProject project, Item item, IPath path, ERepositoryObjectType type,
            boolean byteArray) {
        return getScreenshotResource(item, true);
    }

    /** Loads the saved screenshots of the item into the job model; the in-memory repository keeps them on the model. */
    public void loadScreenshots(org.talend.core.model.properties.Property property,
            org.talend.designer.core.model.utils.emf.talendfile.ProcessType processType) {
        org.talend.designer.core.model.utils.emf.talendfile.ProcessType saved = property.getItem() instanceof org.talend.core.model.properties.ProcessItem
                ? ((org.talend.core.model.properties.ProcessItem) property.getItem()).getProcess() : null;
        if (saved != null && saved != processType) {
            processType.getScreenshots().putAll(saved.getScreenshots());
        }
    }
}
