// Stand-in for the studio host: the repository service.
package org.talend.repository.model;

import org.talend.core.IService;

public interface IRepositoryService {

    IProxyRepositoryFactory getProxyRepositoryFactory();

    /** The folder path of the node under its type's top node ("" for the top node). */
    default org.eclipse.core.runtime.IPath getRepositoryPath(RepositoryNode node) {
        org.eclipse.core.runtime.IPath path = org.eclipse.core.runtime.Path.EMPTY;
        for (RepositoryNode n = node; n != null && n.getParent() != null && n.getType() == IRepositoryNode.ENodeType.SIMPLE_FOLDER; n = n
                .getParent()) {
            path = new org.eclipse.core.runtime.Path(n.getProperties(IRepositoryNode.EProperties.LABEL) == null ? "" //$NON-NLS-1$
                    : String.valueOf(n.getProperties(IRepositoryNode.EProperties.LABEL))).append(path);
        }
        return path;
    }

    /** The components known to the studio. */
    default org.talend.core.model.components.IComponentsFactory getComponentsFactory() {
        return org.talend.core.ui.component.ComponentsFactoryProvider.getInstance();
    }

    /** The folder path of the node under its type's root: the labels of its folders, from the top. */
    default org.eclipse.core.runtime.IPath getRepositoryPath(IRepositoryNode node) {
        return RepositoryNodeUtilities.getPath((RepositoryNode) node);
    }

    /** The listeners of the repository tree's selection (kept by the host, told nothing here: no tree view runs). */
    java.util.List<org.eclipse.jface.viewers.ISelectionChangedListener> TREE_VIEW_LISTENERS = new java.util.ArrayList<>();

    default void addRepositoryTreeViewListener(org.eclipse.jface.viewers.ISelectionChangedListener listener) {
        TREE_VIEW_LISTENERS.add(listener);
    }

    default void removeRepositoryTreeViewListener(org.eclipse.jface.viewers.ISelectionChangedListener listener) {
        TREE_VIEW_LISTENERS.remove(listener);
    }
}
