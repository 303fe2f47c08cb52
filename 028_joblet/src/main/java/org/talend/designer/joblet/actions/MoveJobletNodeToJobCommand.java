/*
 * Moves the given nodes in the opposite direction to the job-to-joblet commands, through the same
 * MoveNoConnJobNodesToJobletCommand.moveNodes, with the joblet process as source and the job
 * process as target. The subjob parts and node parts are only stored and handed back by the
 * getters, so execute does not read them.
 */
package org.talend.designer.joblet.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.ui.editor.subjobcontainer.SubjobContainerPart;

/**
 * Moves nodes of an expanded joblet out of the joblet into the job that uses it.
 */
public class MoveJobletNodeToJobCommand extends Command {

    private final List<INode> moveNodes;

    private final IProcess2 jobletProcess;

    private final IProcess2 jobProcess;

    private final List<SubjobContainerPart> subjobParts;

    private final List<NodePart> nodeParts;

    private final Point point;

    public MoveJobletNodeToJobCommand(List<INode> moveNodes, IProcess2 jobletProcess, IProcess2 jobProcess,
            List<SubjobContainerPart> subjobParts, List<NodePart> nodeParts, Point point) {
        this.moveNodes = moveNodes;
        this.jobletProcess = jobletProcess;
        this.jobProcess = jobProcess;
        this.subjobParts = subjobParts;
        this.nodeParts = nodeParts;
        this.point = point;
    }

    @Override
    public void execute() {
        List<Node> nodes = new ArrayList<>();
        for (INode node : moveNodes) {
            // Every node must be a Node, or the cast throws ClassCastException.
            nodes.add((Node) node);
        }
        // The order of moveNodes keeps the first node as the origin that sets the placement
        // offsets.
        MoveNoConnJobNodesToJobletCommand.moveNodes(nodes, (Process) jobletProcess, (Process) jobProcess, point);
    }

    public List<SubjobContainerPart> getSubjobParts() {
        return subjobParts;
    }

    public List<NodePart> getNodeParts() {
        return nodeParts;
    }
}
