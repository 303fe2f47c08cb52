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
import org.talend.core.model.properties.Property;
import org.talend.repository.RepositoryWorkUnit;

/**
 * Holds saved items in one list shared by every lookup, with lock states kept by item id, a
 * read-only switch that blocks saves and reports READ_ONLY, and recorded property changes and lock
 * infos that callers can read back.
 */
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
        // Returns the first match in save order, with no comparison of versions, unlike the
        // project overload further down.
        for (Item saved : savedItems) {
            if (saved.getProperty() != null && id != null && id.equals(saved.getProperty().getId())) {
                return new RepositoryViewObject(saved.getProperty());
            }
        }
        return null;
    }

    /** As the host's save with its optional flags (the first one: whether a migration task saves). */
    public void save(Item item, boolean[] flags) throws PersistenceException {
        // An empty flags array counts as not a migration task.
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
    private final java.util.Map<String, org.talend.commons.runtime.model.repository.ERepositoryStatus> statuses = new java.util.HashMap<>();

    private boolean localConnectionProvider = true;

    private final java.util.List<org.talend.core.model.general.Project> savedProjects = new java.util.ArrayList<>();

    /** The saved items of the project are all those saved here. */
    @Override
    public IRepositoryViewObject getLastVersion(org.talend.core.model.general.Project project, String id) throws PersistenceException {
        // The newest version by VersionUtils.compareTo wins; a tie keeps the earlier-saved one,
        // since only a greater version replaces it.
        IRepositoryViewObject last = null;
        for (IRepositoryViewObject object : getAllVersion(id)) {
            if (last == null || org.talend.commons.utils.VersionUtils.compareTo(object.getVersion(), last.getVersion()) > 0) {
                last = object;
            }
        }
        return last;
    }

    @Override
    public IRepositoryViewObject getSpecificVersion(String id, String version, boolean avoidSaveProject) throws PersistenceException {
        for (IRepositoryViewObject object : getAllVersion(id)) {
            if (object.getVersion() != null && object.getVersion().equals(version)) {
                return object;
            }
        }
        return null;
    }

    @Override
    public IRepositoryViewObject getSpecificVersion(org.talend.core.model.general.Project project, String id, String version,
            boolean avoidSaveProject) throws PersistenceException {
        // The project is not used to narrow the lookup.
        return getSpecificVersion(id, version, avoidSaveProject);
    }

    @Override
    public java.util.List<IRepositoryViewObject> getAllVersion(String id) throws PersistenceException {
        java.util.List<IRepositoryViewObject> result = new ArrayList<>();
        for (Item saved : savedItems) {
            if (saved.getProperty() != null && id != null && id.equals(saved.getProperty().getId())) {
                result.add(new RepositoryViewObject(saved.getProperty()));
            }
        }
        return result;
    }

    @Override
    public java.util.List<IRepositoryViewObject> getAll(org.talend.core.model.repository.ERepositoryObjectType type, boolean withDeleted)
            throws PersistenceException {
        // withDeleted is ignored: deleted items are listed too, unlike the three-argument getAll.
        java.util.List<IRepositoryViewObject> result = new ArrayList<>();
        for (Item saved : savedItems) {
            if (org.talend.core.model.repository.ERepositoryObjectType.getItemType(saved) == type) {
                result.add(new RepositoryViewObject(saved.getProperty()));
            }
        }
        return result;
    }

    @Override
    public org.talend.commons.runtime.model.repository.ERepositoryStatus getStatus(IRepositoryViewObject object) {
        return getStatus(object.getProperty().getItem());
    }

    /** Read-only when the repository is; else the lock state set on the item. */
    @Override
    public org.talend.commons.runtime.model.repository.ERepositoryStatus getStatus(Item item) {
        if (readOnly) {
            return org.talend.commons.runtime.model.repository.ERepositoryStatus.READ_ONLY;
        }
        return statuses.getOrDefault(item.getProperty().getId(), org.talend.commons.runtime.model.repository.ERepositoryStatus.DEFAULT);
    }

    /** Sets the lock state of the item (another user's lock comes this way). */
    public void setStatus(Item item, org.talend.commons.runtime.model.repository.ERepositoryStatus status) {
        statuses.put(item.getProperty().getId(), status);
    }

    public void lock(Item item) throws PersistenceException, org.talend.commons.exception.LoginException {
        // Only an unlocked item gets locked; an item already locked, or a read-only repository,
        // leaves the state as it is, with no exception.
        if (getStatus(item) == org.talend.commons.runtime.model.repository.ERepositoryStatus.DEFAULT) {
            setStatus(item, org.talend.commons.runtime.model.repository.ERepositoryStatus.LOCK_BY_USER);
        }
    }

    public void unlock(Item item) throws PersistenceException, org.talend.commons.exception.LoginException {
        // Only the current user's lock is released; locks set for others through setStatus stay.
        if (getStatus(item) == org.talend.commons.runtime.model.repository.ERepositoryStatus.LOCK_BY_USER) {
            statuses.remove(item.getProperty().getId());
        }
    }

    @Override
    public void lock(IRepositoryViewObject object) throws PersistenceException, org.talend.commons.exception.LoginException {
        lock(object.getProperty().getItem());
    }

    @Override
    public void unlock(IRepositoryViewObject object) throws PersistenceException, org.talend.commons.exception.LoginException {
        unlock(object.getProperty().getItem());
    }

    @Override
    public void save(org.talend.core.model.properties.Property property, String... originalNameAndVersion) throws PersistenceException {
        // The original name and version are ignored.
        save(property.getItem());
    }

    @Override
    public void saveProject(org.talend.core.model.general.Project project) throws PersistenceException {
        if (!savedProjects.contains(project)) {
            savedProjects.add(project);
        }
    }

    @Override
    public boolean isLocalConnectionProvider() {
        return localConnectionProvider;
    }

    public void setLocalConnectionProvider(boolean local) {
        this.localConnectionProvider = local;
    }

    @Override
    public boolean isUserReadOnlyOnCurrentProject() {
        return readOnly;
    }

    @Override
    public IRepositoryViewObject getLastVersion(org.talend.core.model.general.Project project, String id, String relativeFolder,
            org.talend.core.model.repository.ERepositoryObjectType type) throws PersistenceException {
        IRepositoryViewObject last = getLastVersion(project, id);
        // A type mismatch or a state path other than relativeFolder gives null; a null
        // relativeFolder or item state skips the folder check.
        if (last == null || (type != null && org.talend.core.model.repository.ERepositoryObjectType.getItemType(last.getProperty().getItem()) != type)) {
            return null;
        }
        org.talend.core.model.properties.ItemState state = last.getProperty().getItem().getState();
        return relativeFolder == null || state == null || relativeFolder.equals(state.getPath()) ? last : null;
    }

    @Override
    public IRepositoryViewObject getLastVersion(String id, String relativeFolder, org.talend.core.model.repository.ERepositoryObjectType type)
            throws PersistenceException {
        return getLastVersion(null, id, relativeFolder, type);
    }

    /** Runs the unit of work on the repository. */
    public void executeRepositoryWorkUnit(org.talend.repository.RepositoryWorkUnit<?> workUnit) {
        // Runs the work at once on the calling thread, with no transaction or lock around it.
        workUnit.executeRun();
    }

    /** The saved item of that kind with this id, as a view object; null when none. */
    public IRepositoryViewObject getLastVersion(String id, ERepositoryObjectType type) throws PersistenceException {
        IRepositoryViewObject object = getLastVersion(id);
        return object != null && (type == null || ERepositoryObjectType.getItemType(object.getProperty().getItem()) == type)
                ? object : null;
    }

    /** Saves the item of the property. */
    public void save(Property property) throws PersistenceException {
        save(property.getItem());
    }


    private final List<Object[]> propertyChanges = new ArrayList<>();

    /** Records a repository change for the listeners (name, old value, new value). */
    public void fireRepositoryPropertyChange(String property, Object oldValue, Object newValue) {
        propertyChanges.add(new Object[] { property, oldValue, newValue });
    }

    public List<Object[]> getPropertyChanges() {
        return propertyChanges;
    }

    private final java.util.Map<Item, org.talend.core.model.repository.LockInfo> lockInfos = new java.util.HashMap<>();

    public void setLockInfo(Item item, org.talend.core.model.repository.LockInfo info) {
        lockInfos.put(item, info);
    }

    /** Who locked the item; an empty lock info when nobody did. */
    public org.talend.core.model.repository.LockInfo getLockInfo(Item item) {
        org.talend.core.model.repository.LockInfo info = lockInfos.get(item);
        // An item without lock info gets a new empty LockInfo on each call, not a stored one.
        return info != null ? info : new org.talend.core.model.repository.LockInfo("", null); //$NON-NLS-1$
    }

    /** The saved property with the same id (the stand-in keeps one version of each item), else the property itself. */
    public org.talend.core.model.properties.Property getUptodateProperty(org.talend.core.model.properties.Property property)
            throws PersistenceException {
        IRepositoryViewObject last = getLastVersion(property.getId());
        return last == null ? property : last.getProperty();
    }
}
