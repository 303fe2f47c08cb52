// Stand-in for the studio host: the sub-jobs of a job to generate, one per sub-process start node.
package org.talend.designer.codegen.config;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.INode;

public class NodesTree {

    private final List<INode> rootNodes = new ArrayList<>();

    private final List<NodesSubTree> subTrees = new ArrayList<>();

    /** A sub-tree per node that starts its sub-process (a node with no incoming link, or its own start node). */
    public NodesTree(List<? extends INode> nodes) {
        for (INode node : nodes) {
            if (node.isActivate() && (node.getIncomingConnections().isEmpty() || node.getSubProcessStartNode(false) == node)) {
                rootNodes.add(node);
                subTrees.add(new NodesSubTree(node));
            }
        }
    }

    public List<INode> getRootNodes() {
        return rootNodes;
    }

    public List<NodesSubTree> getSubTrees() {
        return subTrees;
    }
}
