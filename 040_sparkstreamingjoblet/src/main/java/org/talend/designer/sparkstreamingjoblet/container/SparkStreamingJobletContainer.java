package org.talend.designer.sparkstreamingjoblet.container;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.Element;
import org.talend.designer.core.ui.editor.jobletcontainer.AbstractJobletContainer;
import org.talend.designer.core.ui.editor.nodes.Node;

/** The box of an expanded Spark Streaming joblet node: the joblet's node and the boxes of its inner nodes. */
public class SparkStreamingJobletContainer extends AbstractJobletContainer implements Element {

    public SparkStreamingJobletContainer(Node node) {
        super(node);
    }

    /** The boxes shown inside (the edit part's children). */
    public List<Object> getElements() {
        // A new list each call: changing it leaves the container's own list of node containers
        // unchanged.
        return new ArrayList<Object>(getNodeContainers());
    }
}
