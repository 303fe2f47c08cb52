// Stand-in for the studio host: the repository service.
package org.talend.repository.model;

import org.talend.core.IService;

public interface IRepositoryService {

    IProxyRepositoryFactory getProxyRepositoryFactory();

    default void addRepositoryTreeViewListener(org.eclipse.jface.viewers.ISelectionChangedListener listener) {
        throw new UnsupportedOperationException();
    }

    default void removeRepositoryTreeViewListener(org.eclipse.jface.viewers.ISelectionChangedListener listener) {
        throw new UnsupportedOperationException();
    }
}
