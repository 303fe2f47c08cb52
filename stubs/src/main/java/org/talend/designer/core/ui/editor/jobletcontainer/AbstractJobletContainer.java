// Stand-in for the studio host: the box that holds an expanded joblet's node and the boxes of its inner nodes.
package org.talend.designer.core.ui.editor.jobletcontainer;

import java.util.ArrayList;
import java.util.List;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;

public abstract class AbstractJobletContainer extends NodeContainer {

    private final List<NodeContainer> nodeContainers = new ArrayList<>();

    public AbstractJobletContainer(Node node) {
        super(node);
    }

    public List<NodeContainer> getNodeContainers() {
        return nodeContainers;
    }
}
