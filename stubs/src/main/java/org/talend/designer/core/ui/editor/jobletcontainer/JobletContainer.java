// Stand-in for the studio host: the box that holds a joblet's (or a generated group's) node on the canvas.
package org.talend.designer.core.ui.editor.jobletcontainer;

import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;

public class JobletContainer extends NodeContainer {

    public JobletContainer(Node node) {
        super(node);
    }

    private org.talend.designer.core.ui.editor.subjobcontainer.SubjobContainer subjobContainer;

    public org.talend.designer.core.ui.editor.subjobcontainer.SubjobContainer getSubjobContainer() {
        return subjobContainer;
    }

    public void setSubjobContainer(org.talend.designer.core.ui.editor.subjobcontainer.SubjobContainer subjobContainer) {
        this.subjobContainer = subjobContainer;
    }

    /** Whether the MapReduce group the box holds has a reduce step: its node's group contains one. */
    public boolean isMRGroupContainesReduce() {
        return getNode() != null && getNode().isMrContainsReduce();
    }
}
