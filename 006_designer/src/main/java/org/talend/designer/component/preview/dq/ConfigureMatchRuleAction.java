package org.talend.designer.component.preview.dq;

import java.util.ArrayList;

import org.eclipse.jface.window.Window;
import org.talend.core.model.process.IExternalData;
import org.talend.designer.component.preview.dq.i18n.Messages;
import org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog;
import org.talend.designer.core.ui.editor.cmd.ExternalNodeChangeCommand;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;

/**
 * Opens the match rule dialog of the selected tMatchGroup node; on OK the change goes on the job's command stack.
 */
public class ConfigureMatchRuleAction extends AbstractTDQPreviewAction {

    private Node node;

    private int dialogState = Window.CANCEL;

    public ConfigureMatchRuleAction() {
    }

    public ConfigureMatchRuleAction(Node node) {
        this.node = node;
    }

    @Override
    public void run() {
        Node target = node;
        if (target == null) {
            target = (Node) ((NodePart) getSelectedObjects().get(0)).getModel();
        }
        IExternalData oldData = target.getExternalData();
        ConfigureMatchRuleDialog dialog = new ConfigureMatchRuleDialog(null, target, new ArrayList<String[]>(), this);
        dialogState = dialog.open();
        if (dialogState == Window.OK) {
            ExternalNodeChangeCommand command = new ExternalNodeChangeCommand(target, target.getExternalNode(), oldData);
            org.talend.designer.core.ui.editor.process.Process process = target.getProcess() instanceof org.talend.designer.core.ui.editor.process.Process
                    ? (org.talend.designer.core.ui.editor.process.Process) target.getProcess() : null;
            if (process != null) {
                process.getCommandStack().execute(command);
            } else {
                command.execute();
            }
        }
    }

    public int getDialogState() {
        return dialogState;
    }

    @Override
    protected String getAdaptComponectName() {
        return "tMatchGroup"; //$NON-NLS-1$
    }

    /** The match rule dialog is opened without a preview run: the rows come from the block profile view. */
    @Override
    public Process runPreviewDataColumnProcess(Node previewNode) {
        return null;
    }

    @Override
    public String getTaskName() {
        return Messages.getString("ConfigureMatchRuleAction.taskName"); //$NON-NLS-1$
    }
}
