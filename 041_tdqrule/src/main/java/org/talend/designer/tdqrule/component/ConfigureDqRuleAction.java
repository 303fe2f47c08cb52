/*
 * Opens the rule configuration dialog for a data quality rules node and, when needed, records the
 * change as an editor command. In run, a node that was not passed in is taken from the editor
 * selection, and only that path marks the result for a command. If a rule jar has to be
 * downloaded, the connection details are checked first by asking RuleController for the latest
 * rule version. The configured version is then validated, and the dialog opens only if it passes.
 * On OK the dialog state is set, and a selected node gets an ExternalNodeChangeCommand run through
 * the editor's command stack.
 */
package org.talend.designer.tdqrule.component;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;
import org.talend.designer.component.preview.dq.AbstractTDQPreviewAction;
import org.talend.designer.core.model.components.ExternalUtilities;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.editor.cmd.ExternalNodeChangeCommand;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;
import org.talend.designer.tdqrule.controller.RuleController;
import org.talend.designer.tdqrule.dialog.ConfigureDqRuleDialog;
import org.talend.designer.tdqrule.i18n.Messages;
import org.talend.designer.tdqrule.utils.DqRuleHelper;

public class ConfigureDqRuleAction extends AbstractTDQPreviewAction {

    private static Logger log = Logger.getLogger(ConfigureDqRuleAction.class);

    /**
     * Node being configured; when it is null at run time it is taken from the editor selection.
     */
    private INode graphicalNode;

    /**
     * Becomes SWT.OK once the dialog closes with OK and otherwise stays 0; callers read it through
     * getDialogState.
     */
    private int dialogState = 0;

    private ConfigureDqRuleDialog dqRuleDialog;

    /**
     * Set only when the node comes from the selection, so only that path wraps the result in an
     * ExternalNodeChangeCommand.
     */
    private boolean needToExecuteCMD = false;

    public ConfigureDqRuleAction() {
    }

    public ConfigureDqRuleAction(INode graphicalNode) {
        this.graphicalNode = graphicalNode;
    }

    @Override
    public void run() {
        if (graphicalNode == null) {
            // Assumes the first selected object is a NodePart; an empty selection or another type
            // throws here, outside the try block.
            NodePart object = (NodePart) getSelectedObjects().get(0);
            graphicalNode = (Node) object.getModel();
            needToExecuteCMD = true;
        }
        graphicalNode.getIncomingConnections().size();
        // The connection check runs only when a jar must be fetched; a null latest version ends
        // run with no message and no dialog.
        if (needToDownLoadJar()) {
            if (!checkConnInfoValid()) {
                return;
            }

        }
        // A null result, from a parameter with no value, is passed to the validity check
        // unchanged.
        String currentRuleVersion = getRuleVersion();
        if (!DqRuleHelper.checkRuleVersionIsValid(currentRuleVersion)) {
            // An invalid version removes that version's jar from the Maven store before the error
            // appears, and the dialog is not opened.
            DqRuleHelper.deleteExistJarInMaven(currentRuleVersion, RuleController.getInstance());
            MessageDialog.openError(Display.getDefault().getActiveShell(),
                    Messages.getString("TDSVersionController.Error"), Messages //$NON-NLS-1$
                            .getString("ConfigureDqRuleAction.invalid.version.Error.Message", currentRuleVersion));
            return;
        }

        try {
            dqRuleDialog = new ConfigureDqRuleDialog(null, (Node) graphicalNode);
            int result = dqRuleDialog.open();
            if (result == Window.OK) { // press ok
                dialogState = SWT.OK;
                if (needToExecuteCMD) {
                    // The node's current external data goes into the command as its old value, and
                    // the external node built here supplies the new one.
                    IExternalData oldExternalData = graphicalNode.getExternalData();
                    IExternalNode externalNode = ExternalUtilities.getExternalNodeReadyToOpen((Node) graphicalNode);
                    ExternalNodeChangeCommand externalNodeChangeCommand = new ExternalNodeChangeCommand((Node) graphicalNode,
                            externalNode, oldExternalData);
                    executeCommand(externalNodeChangeCommand);
                }
            }

        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    // Command stack of the editor that holds the node's process, if any.
    protected CommandStack getCommandStack() {
        // The casts assume the node belongs to a designer Process whose editor is a multi-page
        // Talend editor; null is returned when either editor is missing.
        org.talend.designer.core.ui.editor.process.Process process = (org.talend.designer.core.ui.editor.process.Process) graphicalNode
                .getProcess();
        AbstractMultiPageTalendEditor editor = (AbstractMultiPageTalendEditor) process.getEditor();
        if (editor != null && editor.getTalendEditor() != null) {
            Object adapter = editor.getTalendEditor().getAdapter(CommandStack.class);
            return (CommandStack) adapter;
        }
        return null;
    }

    /**
     * Going through the editor's command stack records the change there; with no stack the command
     * executes directly, and a null command does nothing.
     */
    protected void executeCommand(final Command c) {
        if (c == null) {
            return;
        }
        if (getCommandStack() != null) {
            getCommandStack().execute(c);
        } else {
            c.execute();
        }
    }

    /**
     * Reads TDS_VERSION_VALUE and resolves it with the process's default context; returns null
     * when the parameter value is null.
     */
    private String getRuleVersion() {
        IElementParameter versionParam = graphicalNode.getElementParameter("TDS_VERSION_VALUE"); //$NON-NLS-1$
        Object versionPropertyValue = versionParam.getValue();

        if (versionPropertyValue == null) {
            return null;
        }
        IContext defaultContext = graphicalNode.getProcess().getContextManager().getDefaultContext();
        return DqRuleHelper.getOriginalValue(versionPropertyValue.toString(), defaultContext);
    }

    /**
     * Returns true when the version, URL or token value is null or the resolved version is empty,
     * so a version that resolves to "" needs a download. Otherwise it asks RuleController whether
     * a jar exists for the resolved URL, token and numeric version, and returns the opposite.
     */
    private boolean needToDownLoadJar() {
        IElementParameter versionParam = graphicalNode.getElementParameter("TDS_VERSION_VALUE"); //$NON-NLS-1$
        Object versionPropertyValue = versionParam.getValue();

        if (versionPropertyValue == null) {
            return true;
        }
        IContext defaultContext = graphicalNode.getProcess().getContextManager().getDefaultContext();

        String version = DqRuleHelper.getOriginalValue(versionPropertyValue.toString(), defaultContext);
        if (StringUtils.isEmpty(version)) {
            return true;
        }

        IElementParameter urlParam = graphicalNode.getElementParameter("URL"); //$NON-NLS-1$
        IElementParameter tokenParam = graphicalNode.getElementParameter("TOKEN"); //$NON-NLS-1$

        Object urlPropertyValue = urlParam.getValue();
        Object tokenPropertyValue = tokenParam.getValue();

        if (urlPropertyValue == null || tokenPropertyValue == null) {
            return true;
        }

        String url = DqRuleHelper.getOriginalValue(urlPropertyValue.toString(), defaultContext);
        String token = DqRuleHelper.getOriginalValue(tokenPropertyValue.toString(), defaultContext);

        // Long.parseLong throws NumberFormatException if the resolved version is not a plain
        // integer, e.g. "3" parses but "3.1" does not; such a version is left to the validity check in run().
        try {
            return !RuleController.getInstance().isJarExistAlready(url, token, Long.parseLong(version));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Connection details count as valid exactly when RuleController returns a non-null latest rule
     * version.
     */
    private boolean checkConnInfoValid() {
        if (getLastestRuleVersion() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * URL and token are passed as raw parameter values, together with the default context.
     */
    private Long getLastestRuleVersion() {
        IElementParameter urlParam = graphicalNode.getElementParameter("URL"); //$NON-NLS-1$
        IElementParameter tokenParam = graphicalNode.getElementParameter("TOKEN"); //$NON-NLS-1$

        Object urlPropertyValue = urlParam.getValue();
        Object tokenPropertyValue = tokenParam.getValue();

        IContext defaultContext = graphicalNode.getProcess().getContextManager().getDefaultContext();

        return RuleController.getInstance().getLastestRuleVersion(urlPropertyValue, tokenPropertyValue, defaultContext);
    }

    /**
     * Stays 0 until run records SWT.OK; DqRuleComponent.open returns this value.
     */
    public int getDialogState() {
        return dialogState;
    }

    @Override
    protected String getAdaptComponectName() {
        return "tDataQualityRules"; //$NON-NLS-1$
    }

    @Override
    public Process runPreviewDataColumnProcess(Node node) {
        return null;
    }

    @Override
    public String getTaskName() {
        return Messages.getString("ConfigureDqRuleAction.taskName"); //$NON-NLS-1$
    }

}
