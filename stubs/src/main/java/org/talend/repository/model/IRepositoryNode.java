// Stand-in for the studio host: a node of the repository tree.
package org.talend.repository.model;

import java.util.List;

public interface IRepositoryNode {

    enum ENodeType {
        SYSTEM_FOLDER,
        STABLE_SYSTEM_FOLDER,
        SIMPLE_FOLDER,
        REPOSITORY_ELEMENT,
        REFERENCED_PROJECT
    }

    List<IRepositoryNode> getChildren();

    boolean hasChildren();

    ENodeType getType();

    String getDisplayText();
}
