// Stand-in for the studio host: the repository; it keeps the saved items in memory.
package org.talend.core.repository.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.eclipse.core.runtime.IPath;
import org.talend.core.model.general.Project;
import org.talend.core.model.properties.FolderItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.repository.ERepositoryObjectType;

public class ProxyRepositoryFactory implements IProxyRepositoryFactory {

    private static final ProxyRepositoryFactory INSTANCE = new ProxyRepositoryFactory();

    private final List<Item> savedItems = new ArrayList<>();

    private boolean readOnly;

    public static ProxyRepositoryFactory getInstance() {
        return INSTANCE;
    }

    public void save(Item item) throws PersistenceException {
        save(item, false);
    }

    public void save(Item item, boolean isMigrationTask) throws PersistenceException {
        if (readOnly) {
            throw new PersistenceException("The repository is read-only");
        }
        if (!savedItems.contains(item)) {
            savedItems.add(item);
        }
    }

    public List<Item> getSavedItems() {
        return savedItems;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** The saved item with this id, as a view object; null when none is saved under it. */
    @Override
    public IRepositoryViewObject getLastVersion(String id) throws PersistenceException {
        for (Item saved : savedItems) {
            if (saved.getProperty() != null && id != null && id.equals(saved.getProperty().getId())) {
                return new RepositoryViewObject(saved.getProperty());
            }
        }
        return null;
    }

    /** As the host's save with its optional flags (the first one: whether a migration task saves). */
    public void save(Item item, boolean[] flags) throws PersistenceException {
        save(item, flags.length > 0 && flags[0]);
    }

    @Override
    public String getNextId() {
        return "_" + UUID.randomUUID(); //$NON-NLS-1$
    }

    private final List<org.talend.core.model.properties.Status> technicalStatus = new ArrayList<>();

    private final List<org.talend.core.model.properties.Status> documentationStatus = new ArrayList<>();

    public List<IRepositoryViewObject> getAll(ERepositoryObjectType type) throws PersistenceException {
        return getAll(type, false, false);
    }

    /** The saved items of the type (deleted ones only with withDeleted); the stand-in keeps one version per item. */
    public List<IRepositoryViewObject> getAll(ERepositoryObjectType type, boolean withDeleted, boolean allVersions)
            throws PersistenceException {
        List<IRepositoryViewObject> objects = new ArrayList<>();
        for (Item item : savedItems) {
            if (ERepositoryObjectType.getItemType(item) == type
                    && (withDeleted || item.getState() == null || !item.getState().isDeleted())) {
                objects.add(new RepositoryViewObject(item.getProperty()));
            }
        }
        return objects;
    }

    /** The folder at the path: it holds the saved items of the type whose state path is that path. */
    public FolderItem getFolderItem(Project project, ERepositoryObjectType type, IPath path) {
        FolderItem folder = PropertiesFactory.eINSTANCE.createFolderItem();
        for (Item item : savedItems) {
            if (ERepositoryObjectType.getItemType(item) == type && item.getState() != null
                    && path.toString().equals(item.getState().getPath())) {
                folder.getChildren().add(item);
            }
        }
        return folder;
    }

    public List<org.talend.core.model.properties.Status> getTechnicalStatus() {
        return technicalStatus;
    }

    public List<org.talend.core.model.properties.Status> getDocumentationStatus() {
        return documentationStatus;
    }

    /** The project logged on to. */
    public Project getCurrentProject() {
        return ProjectManager.getInstance().getCurrentProject();
    }

    /** Saves a new item under the folder path. */
    @Override
    public void create(Item item, org.eclipse.core.runtime.IPath path) throws PersistenceException {
        if (item.getState() == null) {
            item.setState(org.talend.core.model.properties.PropertiesFactory.eINSTANCE.createItemState());
        }
        item.getState().setPath(path == null ? "" : path.toString()); //$NON-NLS-1$
        save(item);
    }

    /** The state of the object: deleted when its item's state says so, else editable. */
    public org.talend.commons.runtime.model.repository.ERepositoryStatus getStatus(IRepositoryViewObject object) {
        Item item = object.getProperty().getItem();
        return item != null && item.getState() != null && item.getState().isDeleted()
                ? org.talend.commons.runtime.model.repository.ERepositoryStatus.DELETED
                : org.talend.commons.runtime.model.repository.ERepositoryStatus.EDITABLE;
    }

    /** The saved property with the same id (the stand-in keeps one version of each item), else the property itself. */
    public org.talend.core.model.properties.Property getUptodateProperty(org.talend.core.model.properties.Property property)
            throws PersistenceException {
        IRepositoryViewObject last = getLastVersion(property.getId());
        return last == null ? property : last.getProperty();
    }
}
