// Stand-in for the studio host: the repository view's content of one top folder, built from the project's root node.
package org.talend.repository.viewer.content;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.repository.model.RepositoryNode;

public abstract class SubEmptyTopNodeContentProvider {

    private final List<RepositoryNode> topLevelNodes = new ArrayList<>();

    private final List<RepositoryNode> refreshed = new ArrayList<>();

    protected abstract boolean isRootNodeType(Object element);

    protected abstract ProjectRepositoryNode getProjectRepositoryNode(RepositoryNode element);

    protected abstract RepositoryNode getTopLevelNodeFromProjectRepositoryNode(ProjectRepositoryNode projectNode);

    /** The top folder of the content for a root node of the view, kept for later refreshes. */
    protected RepositoryNode getAndStoreTopLevelNode(RepositoryNode repositoryNode) {
        RepositoryNode topLevelNode = getTopLevelNodeFromProjectRepositoryNode(getProjectRepositoryNode(repositoryNode));
        if (topLevelNode != null && !topLevelNodes.contains(topLevelNode)) {
            topLevelNodes.add(topLevelNode);
        }
        return topLevelNode;
    }

    /** The children of a root node of the view: its top folder; none for other elements. */
    public Object[] getChildren(Object element) {
        if (isRootNodeType(element)) {
            RepositoryNode topLevelNode = getAndStoreTopLevelNode((RepositoryNode) element);
            return topLevelNode == null ? new Object[0] : new Object[] { topLevelNode };
        }
        return new Object[0];
    }

    /** Records the folder to redraw. */
    protected void refreshTopLevelNode(RepositoryNode repoNode) {
        refreshed.add(repoNode);
    }

    public List<RepositoryNode> getTopLevelNodes() {
        return topLevelNodes;
    }

    public List<RepositoryNode> getRefreshed() {
        return refreshed;
    }
}
