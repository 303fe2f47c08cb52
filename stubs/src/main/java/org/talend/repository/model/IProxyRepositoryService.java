// Stand-in for the studio host: the service that gives the repository.
package org.talend.repository.model;

import org.talend.core.IService;

public interface IProxyRepositoryService extends IService {

    IProxyRepositoryFactory getProxyRepositoryFactory();
}
