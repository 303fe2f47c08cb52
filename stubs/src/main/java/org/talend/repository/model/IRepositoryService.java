// Stand-in for the studio host: the repository service.
package org.talend.repository.model;

import org.talend.core.IService;

public interface IRepositoryService {

    IProxyRepositoryFactory getProxyRepositoryFactory();

    /** The folder path of the node under its type's root: the labels of its folders, from the top. */
    default org.eclipse.core.runtime.IPath getRepositoryPath(IRepositoryNode node) {
        return RepositoryNodeUtilities.getPath((RepositoryNode) node);
    }
}
