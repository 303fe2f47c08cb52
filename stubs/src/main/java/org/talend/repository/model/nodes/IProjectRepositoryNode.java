// Stand-in for the studio host: the root node of a project in the repository view.
package org.talend.repository.model.nodes;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.model.IRepositoryNode;

public interface IProjectRepositoryNode {

    IRepositoryNode getRootRepositoryNode(ERepositoryObjectType type);
}
