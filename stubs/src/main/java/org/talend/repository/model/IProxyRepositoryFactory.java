// Stand-in for the studio host: the repository.
package org.talend.repository.model;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.repository.IRepositoryViewObject;

public interface IProxyRepositoryFactory {

    IRepositoryViewObject getLastVersion(String id) throws PersistenceException;

    String getNextId();
}
