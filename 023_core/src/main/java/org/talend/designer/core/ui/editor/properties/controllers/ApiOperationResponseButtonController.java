/*
 * A push button that lets the user pick an API contract, an operation and a response for the
 * current node, then stores that choice in the node's parameters. It collects the graphical nodes
 * of the same process whose component is named tAPIContract and passes them, with the node, to a
 * selector dialog. On OK the dialog returns a Settings object. Each field becomes a
 * PropertyChangeCommand, and all of them are grouped in one CompoundCommand, so they execute and
 * undo as a single step.
 */
package org.talend.designer.core.ui.editor.properties.controllers;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.ui.editor.properties.dialogs.ApiOperationResponseSelectorDialog;

public class ApiOperationResponseButtonController extends AbstractButtonController {

    public ApiOperationResponseButtonController(final IDynamicProperty dp) {
        super(dp);
    }

    @Override
    protected Button createButton(final IElementParameter param, final Composite subComposite) {
        final Button btn = new Button(subComposite, SWT.PUSH);
        btn.setText("Select API Response...");
        btn.setToolTipText("Select API Contract, Operation and Response");
        return btn;
    }

    @Override
    protected void executeButtonCommand(final Button button) {
        if (!(this.elem instanceof INode)) {
            return;
        }

        final INode node = (INode) this.elem;

        // Nodes without a component are dropped by the filter; a process with no contract node
        // ends the action before any dialog opens.
        final List<INode> apiContracts = (List) node.getProcess().getGraphicalNodes()
                .stream()
                .filter(n -> n.getComponent() != null && "tAPIContract".equals(n.getComponent().getName()))
                .collect(Collectors.toList());

        if (apiContracts.isEmpty()) {
            return;
        }

        final ApiOperationResponseSelectorDialog dialog =
                new ApiOperationResponseSelectorDialog(Display.getDefault().getActiveShell(), apiContracts, node);

        if (dialog.open() != IDialogConstants.OK_ID) {
            return;
        }

        // A null result after OK is treated like a cancel.
        final ApiOperationResponseSelectorDialog.Settings settings = dialog.getResultMemo();
        if (settings == null) {
            return;
        }

        // The seven parameter writes share one compound, so a single undo restores all of them
        // together.
        final CompoundCommand compound = new CompoundCommand();
        addParamChange(compound, node, "API_CONTRACT_COMPONENT", settings.getApiContractName());
        addParamChange(compound, node, "API_PATH", settings.getOperationKey().getPath());
        addParamChange(compound, node, "API_METHOD", settings.getOperationKey().getMethod());
        addParamChange(compound, node, "HTTP_STATUS", settings.getStatus());
        addParamChange(compound, node, "RESPONSE_CONTENT_TYPE", settings.getContentType());
        addParamChange(compound, node, "API_MEMO", settings.getMemo());
        // The label joins status and operation id, e.g. status "200" and operation id "getUser"
        // give "[200] getUser".
        addParamChange(compound, node, "LABEL", "[" + settings.getStatus() + "] " + settings.getOperationId());

        ((Process) node.getProcess()).getCommandStack().execute(compound);
    }

    /**
     * A parameter the node does not declare is skipped, so only existing parameters get a queued
     * change; every queued change has setUpdate(true).
     */
    private void addParamChange(final CompoundCommand compound, final INode node, final String param, final Object value) {
        final IElementParameter p = node.getElementParameter(param);
        if (p == null) {
            return;
        }
        final PropertyChangeCommand cmd = new PropertyChangeCommand(node, param, value);
        cmd.setUpdate(true);
        compound.add(cmd);
    }
}
