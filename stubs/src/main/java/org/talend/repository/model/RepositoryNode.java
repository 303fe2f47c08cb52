// Stand-in for the studio host: a node of the repository tree; it keeps its object, parent, type and properties.
package org.talend.repository.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import java.util.ArrayList;
import java.util.List;

public class RepositoryNode implements IRepositoryNode {

    private final IRepositoryViewObject object;

    private final RepositoryNode parent;

    private final ENodeType type;

    private final Map<EProperties, Object> properties = new EnumMap<>(EProperties.class);

    private final List<IRepositoryNode> children = new ArrayList<>();

    public RepositoryNode(IRepositoryViewObject object, RepositoryNode parent, ENodeType type) {
        this.object = object;
        this.parent = parent;
        this.type = type;
    }

    public IRepositoryViewObject getObject() {
        return object;
    }

    public RepositoryNode getParent() {
        return parent;
    }

    public ENodeType getType() {
        return type;
    }

    public Object getProperties(EProperties key) {
        return properties.get(key);
    }

    public void setProperties(EProperties key, Object value) {
        properties.put(key, value);
    }

    /** The type of the node's content, as set under CONTENT_TYPE. */
    public ERepositoryObjectType getObjectType() {
        return (ERepositoryObjectType) getProperties(EProperties.CONTENT_TYPE);
    }

    public List<IRepositoryNode> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /** The label set under LABEL, else the label of the node's object. */
    public String getDisplayText() {
        Object label = getProperties(EProperties.LABEL);
        if (label == null && object != null) {
            label = object.getLabel();
        }
        return (String) label;
    }

    private String id;

    /** The id set on the node, else its item's. */
    public String getId() {
        return id != null || object == null ? id : object.getProperty().getId();
    }

    public void setId(String id) {
        this.id = id;
    }

    private String label;

    /** The label set on the node, else its item's. */
    public String getLabel() {
        return label != null || object == null ? label : object.getProperty().getLabel();
    }

    public void setLabel(String label) {
        this.label = label;
    }
    private boolean bin;

    /** The root of the tree the node is in. */
    public RepositoryNode getRoot() {
        RepositoryNode node = this;
        while (node.getParent() != null) {
            node = node.getParent();
        }
        return node;
    }

    /** Whether the node is in the recycle bin. */
    public boolean isBin() {
        return bin || (getParent() != null && getParent().isBin());
    }

    public void setBin(boolean bin) {
        this.bin = bin;
    }


    /** The folder path of the node under its type's root, or null for a node outside a type's tree. */
    public String getRepositoryPath() {
        return getParent() == null && getType() != ENodeType.SIMPLE_FOLDER ? null : RepositoryNodeUtilities.getPath(this).toString();
    }

}
