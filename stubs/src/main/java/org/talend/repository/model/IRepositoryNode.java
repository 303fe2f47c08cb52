// Stand-in for the studio host: a node of the repository tree.
package org.talend.repository.model;

import java.util.List;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;

public interface IRepositoryNode {

    enum ENodeType {
        SYSTEM_FOLDER,
        STABLE_SYSTEM_FOLDER,
        SIMPLE_FOLDER,
        REPOSITORY_ELEMENT,
    }

    enum EProperties {
        CONTENT_TYPE,
        LABEL,
    }

    ENodeType getType();

    IRepositoryViewObject getObject();

    ERepositoryObjectType getObjectType();

    List<IRepositoryNode> getChildren();

    default boolean hasChildren() {
        return !getChildren().isEmpty();
    }

    default String getDisplayText() {
        return getObject() == null ? null : getObject().getLabel();
    }

    default IRepositoryNode getParent() {
        return null;
    }

    default ERepositoryObjectType getContentType() {
        return getObjectType();
    }

    default String getLabel() {
        return getDisplayText();
    }
}
