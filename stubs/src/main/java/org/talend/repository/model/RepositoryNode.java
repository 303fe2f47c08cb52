// Stand-in for the studio host: a node of the repository tree; it holds its children.
package org.talend.repository.model;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.repository.ERepositoryObjectType;

public class RepositoryNode implements IRepositoryNode {

    private final String displayText;

    private final ENodeType type;

    private ERepositoryObjectType contentType;

    private final List<IRepositoryNode> children = new ArrayList<>();

    public RepositoryNode(String displayText, ENodeType type) {
        this.displayText = displayText;
        this.type = type;
    }

    @Override
    public List<IRepositoryNode> getChildren() {
        return children;
    }

    @Override
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    @Override
    public ENodeType getType() {
        return type;
    }

    @Override
    public String getDisplayText() {
        return displayText;
    }

    public ERepositoryObjectType getContentType() {
        return contentType;
    }

    public void setContentType(ERepositoryObjectType contentType) {
        this.contentType = contentType;
    }
}
