// Stand-in for the studio host: the repository.
package org.talend.repository.model;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.repository.IRepositoryViewObject;
import java.util.List;
import org.talend.core.model.repository.ERepositoryObjectType;

public interface IProxyRepositoryFactory {

    IRepositoryViewObject getLastVersion(String id) throws PersistenceException;

    String getNextId();

    /** The objects of that kind in the repository. */
    List<IRepositoryViewObject> getAll(ERepositoryObjectType type) throws PersistenceException;
}
