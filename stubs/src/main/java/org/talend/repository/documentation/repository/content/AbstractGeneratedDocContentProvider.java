// Stand-in for the studio host: the content of a documentation node: the top node of its type.
package org.talend.repository.documentation.repository.content;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.repository.model.RepositoryNode;

public abstract class AbstractGeneratedDocContentProvider {

    /** The children of the project's top node of the type. */
    public Object[] getChildren(Object element) {
        RepositoryNode top = ProjectRepositoryNode.getInstance().getRootRepositoryNode(getTopLevelNodeType(), false);
        return top == null ? new Object[0] : top.getChildren().toArray();
    }

    protected abstract ERepositoryObjectType getTopLevelNodeType();
}
