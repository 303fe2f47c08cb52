// Stand-in for the studio host: finds documentation nodes in the repository tree.
package org.talend.core.repository.seeker;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

public abstract class AbstractGeneratedDocRepoViewSeeker {

    protected abstract ERepositoryObjectType getValidType();

    protected abstract ERepositoryObjectType getProcessType();

    /** The documentation node of the item under the top node of the valid type. */
    public RepositoryNode searchNode(String itemId) {
        RepositoryNode top = ProjectRepositoryNode.getInstance().getRootRepositoryNode(getValidType(), false);
        if (top == null || getProcessType() == null) {
            return null;
        }
        for (IRepositoryNode child : top.getChildren()) {
            if (child.getObject() != null && itemId.equals(child.getObject().getId())) {
                return (RepositoryNode) child;
            }
        }
        return null;
    }
}
