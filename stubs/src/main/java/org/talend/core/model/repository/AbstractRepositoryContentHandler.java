// Stand-in for the studio host: the base of the handlers that create, save and show the items of a repository type.
package org.talend.core.model.repository;

import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.resource.Resource;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.image.IImage;
import org.talend.core.model.properties.Item;

public abstract class AbstractRepositoryContentHandler {

    public Resource create(IProject project, Item item, int classifierID, IPath path) throws PersistenceException {
        return null;
    }

    public Resource save(Item item) throws PersistenceException {
        return null;
    }

    public Item createNewItem(ERepositoryObjectType type) {
        return null;
    }

    public abstract boolean isRepObjType(ERepositoryObjectType type);

    public ERepositoryObjectType getRepositoryObjectType(Item item) {
        return null;
    }

    /** The handler has no icon of its own for other types. */
    public IImage getIcon(ERepositoryObjectType type) {
        return null;
    }

    public IImage getIcon(Item item) {
        return getIcon(getRepositoryObjectType(item));
    }

    public boolean isProcess(Item item) {
        return false;
    }

    public ERepositoryObjectType getProcessType() {
        return null;
    }

    public Resource saveScreenShots(Item item) throws PersistenceException {
        return null;
    }

    public void copyScreenShotFile(Item originalItem, Item newItem) throws IOException {
    }

    public Resource createScreenShotResource(IProject project, Item item, int classifierID, IPath path)
            throws PersistenceException {
        return null;
    }

    public boolean hasDynamicIcon() {
        return false;
    }

    public void copyIcon(Item originalItem, Item newItem) {
    }
}
