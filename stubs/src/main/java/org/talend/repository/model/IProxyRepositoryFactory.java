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

    default boolean isUserReadOnlyOnCurrentProject() {
        return false;
    }

    /** Whether the user may edit the object (not deleted, not read-only). */
    default boolean isPotentiallyEditable(IRepositoryViewObject object) {
        return !isUserReadOnlyOnCurrentProject() && !object.isDeleted();
    }

    default java.util.List<IRepositoryViewObject> getAll(org.talend.core.model.general.Project project,
            org.talend.core.model.repository.ERepositoryObjectType type, boolean withDeleted, boolean allVersions)
            throws PersistenceException {
        return getAll(type, withDeleted, allVersions);
    }

    default void executeRepositoryWorkUnit(org.talend.repository.RepositoryWorkUnit workUnit) {
        try {
            workUnit.executeRun();
        } catch (org.talend.commons.exception.LoginException | PersistenceException e) {
            throw new IllegalStateException(e);
        }
    }
}
