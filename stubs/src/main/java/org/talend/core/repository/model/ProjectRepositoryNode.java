// Stand-in for the studio host: the root of the repository tree; its children are the top nodes of each content type.
package org.talend.core.repository.model;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

public class ProjectRepositoryNode extends RepositoryNode {

    private static final ProjectRepositoryNode INSTANCE = new ProjectRepositoryNode();

    public ProjectRepositoryNode() {
        super(null, null, ENodeType.SYSTEM_FOLDER);
    }

    public static ProjectRepositoryNode getInstance() {
        return INSTANCE;
    }

    /** The top node whose content type is the type. */
    public RepositoryNode getRootRepositoryNode(ERepositoryObjectType type, boolean reload) {
        for (IRepositoryNode child : getChildren()) {
            if (child instanceof RepositoryNode && ((RepositoryNode) child).getObjectType() == type) {
                return (RepositoryNode) child;
            }
        }
        return null;
    }

    /** The studio loads a node's children lazily here; the stand-in's nodes hold theirs already. */
    public void initNode(IRepositoryNode node) {
    }

    public RepositoryNode getRootRepositoryNode(ERepositoryObjectType type) {
        return getRootRepositoryNode(type, false);
    }
}
