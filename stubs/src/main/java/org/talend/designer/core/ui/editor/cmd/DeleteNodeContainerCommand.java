// Stand-in for the studio host: the designer command that takes nodes (and their links) off the canvas.
package org.talend.designer.core.ui.editor.cmd;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.INode;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.process.Process;

public class DeleteNodeContainerCommand extends Command {

    private final Process process;

    private final List<? extends INode> nodes;

    public DeleteNodeContainerCommand(Process process, List<? extends INode> nodes) {
        this.process = process;
        this.nodes = nodes;
    }

    @Override
    public boolean canExecute() {
        return !nodes.isEmpty();
    }

    /** Removes the container of each of the nodes that stands in the job. */
    @Override
    public void execute() {
        for (NodeContainer container : new java.util.ArrayList<>(process.getNodeContainers())) {
            if (nodes.contains(container.getNode())) {
                process.removeNodeContainer(container);
            }
        }
    }

    public DeleteNodeContainerCommand(org.talend.core.model.process.IProcess2 process, List<? extends INode> nodes) {
        this((Process) process, nodes);
    }

    public List<? extends INode> getNodeList() {
        return nodes;
    }
}
