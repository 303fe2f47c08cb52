// Stand-in for the studio host: the repository; it keeps the saved items in memory.
package org.talend.core.repository.model;

import java.util.ArrayList;
import java.util.List;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.RepositoryWorkUnit;
import org.talend.core.model.properties.Property;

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

    /** The saved items of that kind, as view objects. */
    @Override
    public List<IRepositoryViewObject> getAll(ERepositoryObjectType type) {
        List<IRepositoryViewObject> objects = new ArrayList<>();
        for (Item saved : savedItems) {
            if (ERepositoryObjectType.getItemType(saved) == type) {
                objects.add(new RepositoryViewObject(saved.getProperty()));
            }
        }
        return objects;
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
