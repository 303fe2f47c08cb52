// Stand-in for the studio host: the box that holds an expanded joblet's node and the boxes of its inner nodes.
package org.talend.designer.core.ui.editor.jobletcontainer;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.IElement;
import org.talend.core.model.process.IElementParameter;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;

public abstract class AbstractJobletContainer extends NodeContainer implements IElement {

    private final List<NodeContainer> nodeContainers = new ArrayList<>();

    public AbstractJobletContainer(Node node) {
        super(node);
    }

    public List<NodeContainer> getNodeContainers() {
        return nodeContainers;
    }

    private boolean needchangeLock = true;

    /** Whether expanding or collapsing the box locks or unlocks the joblet. */
    public void setNeedchangeLock(boolean needchangeLock) {
        this.needchangeLock = needchangeLock;
    }

    public boolean isNeedchangeLock() {
        return needchangeLock;
    }

    /** The box's parameters are its joblet node's. */
    @Override
    public List<? extends IElementParameter> getElementParameters() {
        return getNode().getElementParameters();
    }

    @Override
    public void setElementParameters(List<? extends IElementParameter> parameters) {
        getNode().setElementParameters(parameters);
    }

    @Override
    public IElementParameter getElementParameter(String name) {
        return getNode().getElementParameter(name);
    }
}
