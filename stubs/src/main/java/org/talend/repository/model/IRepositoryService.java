// Stand-in for the studio host: the repository service.
package org.talend.repository.model;

import org.talend.core.IService;

public interface IRepositoryService {

    IProxyRepositoryFactory getProxyRepositoryFactory();
}
