// Stand-in for the studio host: the content of a tree rooted at one top node of the project.
package org.talend.repository.viewer.content;

import java.util.HashMap;
import java.util.Map;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.repository.model.RepositoryNode;

public abstract class SubEmptyTopNodeContentProvider implements ITreeContentProvider {

    private final Map<RepositoryNode, RepositoryNode> topLevelNodes = new HashMap<>();

    protected abstract boolean isRootNodeType(Object element);

    protected abstract ProjectRepositoryNode getProjectRepositoryNode(RepositoryNode element);

    protected abstract RepositoryNode getTopLevelNodeFromProjectRepositoryNode(ProjectRepositoryNode projectNode);

    /** The top node of the root node's project, kept for the root. */
    protected RepositoryNode getAndStoreTopLevelNode(RepositoryNode repositoryNode) {
        RepositoryNode top = getTopLevelNodeFromProjectRepositoryNode(getProjectRepositoryNode(repositoryNode));
        if (top != null) {
            topLevelNodes.put(repositoryNode, top);
        }
        return top;
    }

    protected void refreshTopLevelNode(RepositoryNode repoNode) {
        topLevelNodes.remove(repoNode);
    }

    @Override
    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }

    /** For a root node: its top node; for others: their children. */
    @Override
    public Object[] getChildren(Object element) {
        if (isRootNodeType(element)) {
            RepositoryNode top = getAndStoreTopLevelNode((RepositoryNode) element);
            return top == null ? new Object[0] : new Object[] { top };
        }
        return element instanceof RepositoryNode ? ((RepositoryNode) element).getChildren().toArray() : new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return element instanceof RepositoryNode ? ((RepositoryNode) element).getParent() : null;
    }

    @Override
    public boolean hasChildren(Object element) {
        return getChildren(element).length > 0;
    }
}
