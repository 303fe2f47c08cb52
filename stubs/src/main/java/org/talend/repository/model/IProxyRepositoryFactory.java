// Stand-in for the studio host: the repository.
package org.talend.repository.model;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.repository.IRepositoryViewObject;

public interface IProxyRepositoryFactory {

    IRepositoryViewObject getLastVersion(String id) throws PersistenceException;

    String getNextId();

    void create(org.talend.core.model.properties.Item item, org.eclipse.core.runtime.IPath path) throws PersistenceException;

    void save(org.talend.core.model.properties.Item item) throws PersistenceException;

    java.util.List<IRepositoryViewObject> getAll(org.talend.core.model.repository.ERepositoryObjectType type,
            boolean withDeleted, boolean allVersions) throws PersistenceException;
}
