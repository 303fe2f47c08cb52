// Stand-in for the studio host: the designer command that puts a node on the canvas.
package org.talend.designer.core.ui.editor.cmd;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.process.Process;

public class CreateNodeContainerCommand extends Command {

    private final Process process;

    private final NodeContainer nodeContainer;

    private final Point location;

    public CreateNodeContainerCommand(Process process, NodeContainer nodeContainer, Point location) {
        this.process = process;
        this.nodeContainer = nodeContainer;
        this.location = location;
    }

    /** Not when the node is already in the job. */
    @Override
    public boolean canExecute() {
        return !process.getNodeContainers().contains(nodeContainer) && !process.getGraphicalNodes().contains(nodeContainer.getNode());
    }

    @Override
    public void execute() {
        process.addNodeContainer(nodeContainer);
    }

    public Point getLocation() {
        return location;
    }
}
