// Stand-in for the studio host: the repository; it keeps the saved items in memory.
package org.talend.core.repository.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.eclipse.core.runtime.IPath;
import org.talend.core.model.general.Project;
import org.talend.core.model.properties.FolderItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.properties.Property;
import org.talend.repository.RepositoryWorkUnit;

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

    /** The saved item of that kind with this id, as a view object; null when none. */
    public IRepositoryViewObject getLastVersion(String id, ERepositoryObjectType type) throws PersistenceException {
        IRepositoryViewObject object = getLastVersion(id);
        return object != null && (type == null || ERepositoryObjectType.getItemType(object.getProperty().getItem()) == type)
                ? object : null;
    }

    /** Runs the unit of work (the stand-in has no locks nor resources to manage around it). */
    public void executeRepositoryWorkUnit(RepositoryWorkUnit<?> workUnit) {
        workUnit.executeRun();
    }

    /** Saves the item of the property. */
    public void save(Property property) throws PersistenceException {
        save(property.getItem());
    }
}
