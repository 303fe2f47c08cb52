// Stand-in for the studio host: a node of the repository tree.
package org.talend.repository.model;

import java.util.List;

public interface IRepositoryNode {

    enum ENodeType {
        REPOSITORY_ELEMENT,
        SYSTEM_FOLDER,
        STABLE_SYSTEM_FOLDER,
        SIMPLE_FOLDER,
    }

    enum EProperties {
        CONTENT_TYPE,
        LABEL,
    }

    List<IRepositoryNode> getChildren();

    boolean hasChildren();

    ENodeType getType();

    String getDisplayText();
}
