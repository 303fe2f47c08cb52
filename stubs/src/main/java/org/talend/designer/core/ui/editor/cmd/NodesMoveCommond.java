// Stand-in for the studio host: the designer command that moves nodes by an offset.
package org.talend.designer.core.ui.editor.cmd;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.subjobcontainer.SubjobContainerPart;

/**
 * Moves only the Node instances in the list, each by the delta; the selected subjobs are stored
 * but never moved, and there is no undo, unlike the studio's command, which can undo the move.
 */
public class NodesMoveCommond extends Command {

    private final List<INode> nodes;

    private final IProcess2 process;

    private final Point moveDelta;

    private List<SubjobContainerPart> selectedSubjobs = new ArrayList<>();

    public NodesMoveCommond(List<INode> nodes, IProcess2 process, Point moveDelta) {
        this.nodes = nodes;
        this.process = process;
        this.moveDelta = moveDelta;
    }

    public void setSelectedSubjobs(List<SubjobContainerPart> selectedSubjobs) {
        this.selectedSubjobs = selectedSubjobs;
    }

    @Override
    public void execute() {
        for (INode node : nodes) {
            if (node instanceof Node) {
                ((Node) node).setLocation(((Node) node).getLocation().getTranslated(moveDelta));
            }
        }
    }

    public IProcess2 getProcess() {
        return process;
    }
}
