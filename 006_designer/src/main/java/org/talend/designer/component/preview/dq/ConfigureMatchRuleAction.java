/*
 * Runs a tMatchGroup node's preview job, collects the rows it writes to a local preview socket and
 * opens the match rule dialog with them. run takes the constructor's node or the single selected
 * one and, on OK, records an ExternalNodeChangeCommand holding the external data from before the
 * dialog. previewRows relies on runPreviewDataColumnProcess having set the previewServer field.
 */
package org.talend.designer.component.preview.dq;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.model.context.JobContext;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.designer.component.preview.PreviewSocketServer;
import org.talend.designer.component.preview.dq.shadow.ViewBlockProfileDataMain;
import org.talend.designer.component.preview.dq.i18n.Messages;
import org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog;
import org.talend.designer.core.ui.editor.cmd.ExternalNodeChangeCommand;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;
import org.talend.designer.runprocess.ProcessorUtilities;

/**
 * Opens the match rule dialog of the selected tMatchGroup node; on OK the change goes on the job's command stack.
 */
public class ConfigureMatchRuleAction extends AbstractTDQPreviewAction {

    private Node node;

    /**
     * Holds the result of the last dialog.open(); it starts as CANCEL, so a caller asking before
     * run sees no confirmed change.
     */
    private int dialogState = Window.CANCEL;

    /**
     * Replaced on each preview run; previewRows reads from the server the latest run created.
     */
    private PreviewSocketServer previewServer;

    public ConfigureMatchRuleAction() {
    }

    public ConfigureMatchRuleAction(Node node) {
        this.node = node;
    }

    @Override
    public void run() {
        Node target = node;
        // With no constructor node the selection is used; calculateEnabled only enables the action
        // for a single NodePart whose model is a tMatchGroup Node.
        if (target == null) {
            target = (Node) ((NodePart) getSelectedObjects().get(0)).getModel();
        }
        // Taken before the dialog edits the node, so the command holds the earlier state.
        IExternalData oldData = target.getExternalData();
        ConfigureMatchRuleDialog dialog = new ConfigureMatchRuleDialog(null, target, previewRows(target), this);
        dialogState = dialog.open();
        if (dialogState == Window.OK) {
            ExternalNodeChangeCommand command = new ExternalNodeChangeCommand(target, target.getExternalNode(), oldData);
            // Going through the editor's command stack puts the change in its undo history; when
            // the node is in another kind of process, the command is executed directly.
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

    /** The rows ("a|b" lines) the node's preview job sent to the preview socket; none when the job did not run. */
    private List<String[]> previewRows(Node target) {
        List<String[]> rows = new ArrayList<String[]>();
        if (runPreviewDataColumnProcess(target) != null) {
            try {
                // the job's rows are all there once it closes its connection
                String content = previewServer.getContent(PreviewSocketServer.TIMEOUT);
                // Carriage returns are dropped and lines are split on line feeds; null or empty
                // content gives no rows.
                for (String line : content == null || content.isEmpty() ? new String[0] : content.replace("\r", "").split("\n")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    // A limit of -1 keeps trailing empty fields: "a|b|" gives three cells.
                    rows.add(line.split("\\|", -1)); //$NON-NLS-1$
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; no rows were added yet, so an empty list is
                // returned.
                Thread.currentThread().interrupt();
            }
        }
        return rows;
    }

    /** Builds the preview job around the node's data copy, opens the preview socket, then has the host run the job. */
    @Override
    public Process runPreviewDataColumnProcess(Node previewNode) {
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setLabel(ViewBlockProfileDataMain.PREVIEW + "_Data"); //$NON-NLS-1$
        property.setId(ViewBlockProfileDataMain.PREVIEW + "_Data"); //$NON-NLS-1$
        org.talend.designer.core.ui.editor.process.Process job = new org.talend.designer.core.ui.editor.process.Process(property);
        ViewBlockProfileDataMain main = new ViewBlockProfileDataMain(previewNode, job);
        job.getGraphicalNodes().add(main.getDataNode());
        // When the node supplies no context, a new one named after the preview is used.
        IContext context = main.getPreviewContext() == null ? new JobContext(ViewBlockProfileDataMain.PREVIEW) : main.getPreviewContext();
        try {
            // The socket server starts before the job runs, so the job can reach it; a failure in
            // either is reported and null is returned.
            previewServer = new PreviewSocketServer();
            previewServer.start();
            return ProcessorUtilities.getProcessor(job, property, context).run(-1, -1, null);
        } catch (Exception e) {
            ExceptionHandler.process(e);
        }
        return null;
    }

    @Override
    public String getTaskName() {
        return Messages.getString("ConfigureMatchRuleAction.taskName"); //$NON-NLS-1$
    }
}
