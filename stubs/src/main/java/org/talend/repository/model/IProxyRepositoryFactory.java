// Stand-in for the studio host: the repository's item ids.
package org.talend.repository.model;

public interface IProxyRepositoryFactory {

    String getNextId();
}
