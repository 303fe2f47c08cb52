// Stand-in for the studio host: a node of the repository tree.
package org.talend.repository.model;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;

public class RepositoryNode implements IRepositoryNode {

    private final IRepositoryViewObject object;

    private final ENodeType type;

    private final ERepositoryObjectType objectType;

    private final List<IRepositoryNode> children = new ArrayList<>();

    public RepositoryNode(IRepositoryViewObject object, ENodeType type, ERepositoryObjectType objectType) {
        this.object = object;
        this.type = type;
        this.objectType = objectType;
    }

    @Override
    public ENodeType getType() {
        return type;
    }

    @Override
    public IRepositoryViewObject getObject() {
        return object;
    }

    @Override
    public ERepositoryObjectType getObjectType() {
        return objectType;
    }

    @Override
    public List<IRepositoryNode> getChildren() {
        return children;
    }
}
