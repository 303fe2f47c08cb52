// Stand-in for the studio host: the box that holds a node on the designer canvas.
package org.talend.designer.core.ui.editor.nodecontainer;

import org.talend.designer.core.ui.editor.nodes.Node;

public class NodeContainer {

    private final Node node;

    public NodeContainer(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }

    private boolean collapsed;

    public boolean isCollapsed() { return collapsed; }

    public void setCollapsed(boolean collapsed) { this.collapsed = collapsed; }
}
