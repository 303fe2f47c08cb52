// Stand-in for the studio host: the repository service.
package org.talend.repository.model;

public interface IRepositoryService {

    IProxyRepositoryFactory getProxyRepositoryFactory();
}
