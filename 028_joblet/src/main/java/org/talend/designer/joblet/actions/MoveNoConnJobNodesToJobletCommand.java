/*
 * A GEF command, and the home of the moveNodes routine that all three move commands share.
 * moveNodes finds the links among the moved nodes, detaches every other link from both of its
 * ends, moves each node's container to the target process and relinks the kept links. execute only
 * turns the node parts into their models and calls moveNodes, while subjobParts and
 * singleNodeParts are kept for the getters.
 */
package org.talend.designer.joblet.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.ui.editor.subjobcontainer.SubjobContainerPart;

/**
 * Moves nodes of a job, not linked to the joblet, into the joblet: they leave the job with the links among them
 * and are placed in the joblet from the given point.
 */
public class MoveNoConnJobNodesToJobletCommand extends Command {

    private final List<NodePart> nodeParts;

    private final IProcess2 jobletProcess;

    private final Point point;

    private final IProcess2 currentProcess;

    private final List<SubjobContainerPart> subjobParts;

    private final List<NodePart> singleNodeParts;

    public MoveNoConnJobNodesToJobletCommand(List<NodePart> nodeParts, IProcess2 jobletProcess, Point point,
            IProcess2 currentProcess, List<SubjobContainerPart> subjobParts, List<NodePart> singleNodeParts) {
        this.nodeParts = nodeParts;
        this.jobletProcess = jobletProcess;
        this.point = point;
        this.currentProcess = currentProcess;
        this.subjobParts = subjobParts;
        this.singleNodeParts = singleNodeParts;
    }

    @Override
    public void execute() {
        List<Node> nodes = new ArrayList<>();
        // Each part's model must be a Node, or the cast throws ClassCastException.
        for (NodePart part : nodeParts) {
            nodes.add((Node) part.getModel());
        }
        moveNodes(nodes, (Process) currentProcess, (Process) jobletProcess, point);
    }

    /**
     * Moves the nodes from one process to the other, keeping the links among them and dropping the others; the
     * first node goes to the point (when given) and the others keep their offsets to it.
     */
    static void moveNodes(List<Node> nodes, Process from, Process to, Point point) {
        // A link counts as inner only when both of its ends are being moved. Each one is found
        // once, through its source's outgoing list.
        List<IConnection> innerLinks = new ArrayList<>();
        for (Node node : nodes) {
            for (IConnection connection : node.getOutgoingConnections()) {
                if (nodes.contains(connection.getTarget())) {
                    innerLinks.add(connection);
                }
            }
        }
        // Read before any node moves, so every offset is measured from the first node's old place;
        // an empty list skips all placement.
        Point origin = nodes.isEmpty() ? null : nodes.get(0).getLocation();
        for (Node node : nodes) {
            NodeContainer container = node.getNodeContainer();
            if (container != null) {
                from.removeNodeContainer(container);
            }
            for (IConnection connection : node.getIncomingConnections()) {
                if (!innerLinks.contains(connection)) {
                    // An incoming link from a node that stays behind is taken off that node's
                    // outgoing list, so it no longer points into the moved node.
                    connection.getSource().getOutgoingConnections().remove(connection);
                }
            }
            for (IConnection connection : node.getOutgoingConnections()) {
                if (!innerLinks.contains(connection)) {
                    connection.getTarget().getIncomingConnections().remove(connection);
                }
            }
            // After this, the moved node lists only inner links on both sides.
            node.getIncomingConnections().retainAll(innerLinks);
            node.getOutgoingConnections().retainAll(innerLinks);
            node.setProcess(to);
            if (point != null && origin != null) {
                // The first node lands exactly on point. For example, with origin (100,50), node
                // (130,80) and point (10,10), the node goes to (40,40).
                node.setLocation(point.getTranslated(node.getLocation().getDifference(origin)));
            }
            // A new container is made, because the node's old container was removed from the
            // source process above.
            to.addNodeContainer(new NodeContainer(node));
        }
        // Each inner link is added only where it is absent, so both of its ends list it exactly
        // once.
        for (IConnection connection : innerLinks) {
            if (!connection.getSource().getOutgoingConnections().contains(connection)) {
                connection.getSource().getOutgoingConnections().add(connection);
            }
            if (!connection.getTarget().getIncomingConnections().contains(connection)) {
                connection.getTarget().getIncomingConnections().add(connection);
            }
        }
    }

    public List<SubjobContainerPart> getSubjobParts() {
        return subjobParts;
    }

    public List<NodePart> getSingleNodeParts() {
        return singleNodeParts;
    }

    /**
     * Copies the list into a new List of INode without changing any node.
     */
    static List<INode> asNodes(List<Node> nodes) {
        return new ArrayList<INode>(nodes);
    }
}
