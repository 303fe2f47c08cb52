// Stand-in for the studio host: one sub-job of a job to generate: its start node and the nodes reached from it.
package org.talend.designer.codegen.config;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;

public class NodesSubTree {

    private final INode rootNode;

    private final List<INode> nodes = new ArrayList<>();

    public NodesSubTree(INode rootNode) {
        this.rootNode = rootNode;
        collect(rootNode);
    }

    private void collect(INode node) {
        if (node == null || nodes.contains(node)) {
            return;
        }
        nodes.add(node);
        for (IConnection connection : node.getOutgoingConnections()) {
            collect(connection.getTarget());
        }
        for (IConnection connection : node.getIncomingConnections()) {
            collect(connection.getSource());
        }
    }

    public INode getRootNode() {
        return rootNode;
    }

    public List<INode> getNodes() {
        return nodes;
    }
}
