// Stand-in for the studio host: the repository; it keeps the saved items in memory.
package org.talend.core.repository.model;

import java.util.ArrayList;
import java.util.List;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.repository.model.IProxyRepositoryFactory;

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

    @Override
    public String getNextId() {
        return org.eclipse.emf.ecore.util.EcoreUtil.generateUUID();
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

    /** The saved jobs (PROCESS) or data services (SERVICES), as view objects. */
    @Override
    public List<IRepositoryViewObject> getAll(org.talend.core.model.repository.ERepositoryObjectType type,
            boolean withDeleted, boolean allVersions) {
        List<IRepositoryViewObject> objects = new ArrayList<>();
        for (Item saved : savedItems) {
            if (type == org.talend.core.model.repository.ERepositoryObjectType.PROCESS
                    ? saved instanceof org.talend.core.model.properties.ProcessItem
                    : type == org.talend.core.model.repository.ERepositoryObjectType.SERVICES
                            && saved instanceof org.talend.repository.services.model.services.ServiceItem) {
                objects.add(new RepositoryViewObject(saved.getProperty()));
            }
        }
        return objects;
    }
}
