/*
 * Builds creation commands for objects dropped into a Spark Streaming joblet container. Notes and
 * nodes are both added to the process that the container's own node belongs to, at the drop
 * location.
 */
package org.talend.designer.sparkstreamingjoblet.container;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.talend.designer.core.ui.editor.cmd.CreateNodeContainerCommand;
import org.talend.designer.core.ui.editor.cmd.CreateNoteCommand;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainerLayoutEditPolicy;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.notes.Note;
import org.talend.designer.core.ui.editor.process.Process;

public class SparkStreamingJobletContainerLayoutEditPolicy extends NodeContainerLayoutEditPolicy {

    @Override
    protected Command getCreateCommand(CreateRequest request) {

        // Only the top-left point of this constraint is used, as the drop location, so its size
        // plays no part.
        Rectangle constraint = (Rectangle) getConstraintFor(request);
        // Commands target the process of the container's node, not the process of the dropped
        // object.
        Process linkedProcess = (Process) ((SparkStreamingJobletContainer) getHost().getModel()).getNode().getProcess();
        Command command = null;
        if (Note.class.equals(request.getNewObjectType())) {
            command = new CreateNoteCommand(linkedProcess, (Note) request.getNewObject(), constraint.getLocation());
        } else if (request.getNewObject() instanceof Node) {
            Node node = (Node) request.getNewObject();
            // The dropped node is first wrapped in a node container, loaded through the node's own
            // process, before the create command adds it to the linked process.
            NodeContainer nodeContainer = ((Process) node.getProcess()).loadNodeContainer(node, false);
            command = new CreateNodeContainerCommand(linkedProcess, nodeContainer, constraint.getLocation());
        }
        // Any other object type leaves the command null, which GEF treats as a drop that cannot be
        // executed.
        return command;
    }

}
