// Stand-in for the studio host: the repository.
package org.talend.repository.model;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.repository.IRepositoryViewObject;
import java.util.List;
import org.talend.core.model.repository.ERepositoryObjectType;

public interface IProxyRepositoryFactory {

    IRepositoryViewObject getLastVersion(String id) throws PersistenceException;

    String getNextId();

    void create(org.talend.core.model.properties.Item item, org.eclipse.core.runtime.IPath path) throws PersistenceException;

    void save(org.talend.core.model.properties.Item item) throws PersistenceException;

    java.util.List<IRepositoryViewObject> getAll(org.talend.core.model.repository.ERepositoryObjectType type,
            boolean withDeleted, boolean allVersions) throws PersistenceException;

    IRepositoryViewObject getLastVersion(org.talend.core.model.general.Project project, String id) throws PersistenceException;

    IRepositoryViewObject getSpecificVersion(String id, String version, boolean avoidSaveProject) throws PersistenceException;

    IRepositoryViewObject getSpecificVersion(org.talend.core.model.general.Project project, String id, String version,
            boolean avoidSaveProject) throws PersistenceException;

    java.util.List<IRepositoryViewObject> getAllVersion(String id) throws PersistenceException;

    java.util.List<IRepositoryViewObject> getAll(org.talend.core.model.repository.ERepositoryObjectType type, boolean withDeleted)
            throws PersistenceException;

    org.talend.commons.runtime.model.repository.ERepositoryStatus getStatus(IRepositoryViewObject object);

    org.talend.commons.runtime.model.repository.ERepositoryStatus getStatus(org.talend.core.model.properties.Item item);

    void lock(IRepositoryViewObject object) throws PersistenceException, org.talend.commons.exception.LoginException;

    void unlock(IRepositoryViewObject object) throws PersistenceException, org.talend.commons.exception.LoginException;

    void save(org.talend.core.model.properties.Item item, boolean isMigrationTask) throws PersistenceException;

    void save(org.talend.core.model.properties.Property property, String... originalNameAndVersion) throws PersistenceException;

    void saveProject(org.talend.core.model.general.Project project) throws PersistenceException;

    boolean isLocalConnectionProvider() throws PersistenceException;

    boolean isUserReadOnlyOnCurrentProject();

    /** The last version of the item of that id stored under that path with that type. */
    IRepositoryViewObject getLastVersion(org.talend.core.model.general.Project project, String id, String relativeFolder,
            org.talend.core.model.repository.ERepositoryObjectType type) throws PersistenceException;

    IRepositoryViewObject getLastVersion(String id, String relativeFolder, org.talend.core.model.repository.ERepositoryObjectType type)
            throws PersistenceException;

    /** The objects of that kind in the repository. */
    List<IRepositoryViewObject> getAll(ERepositoryObjectType type) throws PersistenceException;


    /** Whether the user may edit the object (not deleted, not read-only). */
    default boolean isPotentiallyEditable(IRepositoryViewObject object) {
        return !isUserReadOnlyOnCurrentProject() && !object.isDeleted();
    }

    default java.util.List<IRepositoryViewObject> getAll(org.talend.core.model.general.Project project,
            org.talend.core.model.repository.ERepositoryObjectType type, boolean withDeleted, boolean allVersions)
            throws PersistenceException {
        return getAll(type, withDeleted, allVersions);
    }

    default void executeRepositoryWorkUnit(org.talend.repository.RepositoryWorkUnit<?> workUnit) {
        workUnit.executeRun();
    }

}
