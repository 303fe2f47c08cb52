// Stand-in for the studio host: the designer command that applies an external editor's data to its node.
package org.talend.designer.core.ui.editor.cmd;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;

public class ExternalNodeChangeCommand extends Command {

    private final INode node;

    private final IExternalNode externalNode;

    private boolean forTemplate;

    public ExternalNodeChangeCommand(INode node, IExternalNode externalNode) {
        this.node = node;
        this.externalNode = externalNode;
    }

    public void setForTemlate(boolean forTemplate) {
        this.forTemplate = forTemplate;
    }

    /** The node takes the external node's data. */
    @Override
    public void execute() {
        if (externalNode != null && node instanceof org.talend.designer.core.ui.editor.nodes.Node) {
            ((org.talend.designer.core.ui.editor.nodes.Node) node).setExternalData(externalNode.getExternalData());
        }
    }

    public boolean isForTemplate() {
        return forTemplate;
    }

    private org.talend.core.model.process.IExternalData oldExternalData;

    /** The same, keeping the node's data from before the editor ran so that undo restores it. */
    public ExternalNodeChangeCommand(INode node, IExternalNode externalNode, org.talend.core.model.process.IExternalData oldExternalData) {
        this(node, externalNode);
        this.oldExternalData = oldExternalData;
    }

    @Override
    public void undo() {
        if (node instanceof org.talend.designer.core.ui.editor.nodes.Node) {
            ((org.talend.designer.core.ui.editor.nodes.Node) node).setExternalData(oldExternalData);
        }
    }
}
