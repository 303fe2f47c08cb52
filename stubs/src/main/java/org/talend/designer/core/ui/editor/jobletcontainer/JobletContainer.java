// Stand-in for the studio host: the box that holds a joblet's (or a generated group's) node on the canvas.
package org.talend.designer.core.ui.editor.jobletcontainer;

import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;

public class JobletContainer extends NodeContainer {

    public JobletContainer(Node node) {
        super(node);
    }
}
