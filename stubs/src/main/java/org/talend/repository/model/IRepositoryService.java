// Stand-in for the studio host: the repository plug-in's service.
package org.talend.repository.model;

public interface IRepositoryService {

    IProxyRepositoryFactory getProxyRepositoryFactory();
}
