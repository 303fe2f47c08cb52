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
        return "_" + java.util.UUID.randomUUID();
    }
}
