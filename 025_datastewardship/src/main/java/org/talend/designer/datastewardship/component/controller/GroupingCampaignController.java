/*
 * Property-sheet control for a component's campaign parameter: it reuses the text field from
 * TextController, makes it read-only, shows the TDS_LABEL value in it and adds a refresh button
 * and a find button to its right. Find loads a campaign list through TDSUtil, lets the user pick
 * one in ChooseCampaignDialog, stores the chosen name and label in TDS_CAMPAIGN and TDS_LABEL
 * through commands, then runs the same refresh. Refresh asks TDSUtil for a list of commands for
 * the element and executes them in order. Each TDSUtil call is preceded by initDefaultContext,
 * which takes the default context from the current process or from an empty context manager.
 */
package org.talend.designer.datastewardship.component.controller;

import java.io.IOException;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.talend.commons.ui.runtime.image.EImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;
import org.talend.designer.core.ui.editor.properties.controllers.EmptyContextManager;
import org.talend.designer.core.ui.editor.properties.controllers.TextController;
import org.talend.designer.datastewardship.component.common.CampaignSummary;
import org.talend.designer.datastewardship.component.common.TDSUtil;
import org.talend.designer.datastewardship.i18n.Messages;

public class GroupingCampaignController extends TextController {

    /**
     * Pixel gap unit; five of them are added to the two buttons' widths when reserving room for
     * them.
     */
    private static final int SPACE = 3;

    private IContext defaultContext;

    public GroupingCampaignController(IDynamicProperty dp) {
        super(dp);
    }

    @Override
    public Control createControl(final Composite subComposite, final IElementParameter param, final int numInRow, final int nbInRow,
            final int top, final Control lastControl) {

        // lastControlUsed is the text field built by the superclass; its layout data is pulled
        // back below to make room for the buttons.
        Control lastControlUsed = super.createControl(subComposite, param, numInRow, nbInRow, top, lastControl);

        // super.createControl registered the text widget under the parameter's name.
        final Text labelText = (Text) this.hashCurControls.get(param.getName());
        labelText.setEditable(false);

        // Shows the string form of TDS_LABEL when that parameter and its value exist; otherwise
        // the text keeps what the superclass put in it.
        IElementParameter campaignLabel = this.elem.getElementParameter("TDS_LABEL");
        if (campaignLabel != null) {
            if (campaignLabel.getValue() != null) {
                String label = String.valueOf(campaignLabel.getValue());
                labelText.setText("\"\"".equals(label) ? label : String.valueOf(campaignLabel.getValue()));
            }
        }

        final Button refreshBun = getWidgetFactory().createButton(subComposite, "", SWT.PUSH);
        refreshBun.setImage(ImageProvider.getImage(EImage.REFRESH_ICON));
        refreshBun.setToolTipText(Messages.getString("CampaignController.refreshButton.tooltip"));
        refreshBun.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                doRefesh(refreshBun.getShell());
            }
        });

        final Button findBun = getWidgetFactory().createButton(subComposite, "", SWT.PUSH);
        findBun.setText(Messages.getString("CampaignController.findButton.text"));
        findBun.setToolTipText(Messages.getString("CampaignController.findButton.tooltip"));
        findBun.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                doFind(findBun.getShell());
            }
        });

        Point textPoint = lastControlUsed.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Point refreshBunSize = refreshBun.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        int height = Math.max(refreshBunSize.y, textPoint.y);

        Point findBunSize = findBun.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Example: buttons 24 and 60 pixels wide give 24 + 60 + 15 = 99 pixels reserved.
        int totalButtonSize = refreshBunSize.x + findBunSize.x + SPACE * 5;

        FormData data = ((FormData) lastControlUsed.getLayoutData());
        // The text now ends totalButtonSize pixels left of this control's share of the row: with
        // numInRow 1 and nbInRow 2 that is 99 pixels left of the 50% mark, and integer division
        // turns 1 of 3 into 33%.
        data.right = new FormAttachment(numInRow * 100 / nbInRow, -totalButtonSize);

        data = new FormData();
        data.left = new FormAttachment(lastControlUsed, 0);
        data.top = new FormAttachment(0, top);
        data.width = refreshBunSize.x;
        data.height = height;
        // Refresh sits right after the text at the same top offset, sharing the larger of the two
        // heights so field and buttons line up.
        refreshBun.setLayoutData(data);

        data = new FormData();
        data.left = new FormAttachment(refreshBun, 0);
        // Find stretches from the refresh button to the row boundary the text was pulled back
        // from.
        data.right = new FormAttachment(numInRow * 100 / nbInRow, 0);
        data.top = new FormAttachment(0, top);
        data.height = height;
        findBun.setLayoutData(data);

        return lastControlUsed;
    }

    /**
     * @param shell
     * 
     */
    protected void doRefesh(Shell shell) {
        // The default context is chosen anew so the commands reflect the current process; an
        // IOException is shown in an error dialog with its message appended, and other exceptions
        // are not caught here.
        try {
            initDefaultContext();

            List<Command> commands = TDSUtil.getRefreshCommands(this.elem, this.defaultContext);
            for (Command command : commands) {
                executeCommand(command);
            }
        } catch (IOException e) {
            MessageDialog.openError(shell, "", Messages.getString("GroupingCampaignController.refreshCampaignError")
                    + e.getMessage());
        }
    }

    protected void doFind(Shell shell) {
        List<CampaignSummary> campaignList = null;
        try {
            // The list may be null or empty; the dialog then shows an empty table and its OK
            // button stays disabled.
            campaignList = getGroupingCampaignList();

            ChooseCampaignDialog dialog = new ChooseCampaignDialog(shell, campaignList);
            // Cancel, or OK with nothing selected, leaves every parameter unchanged.
            if (dialog.open() == Dialog.OK) {
                CampaignSummary selectedCampaign = dialog.getSelectedCampaign();
                if (selectedCampaign != null) {
                    String campaignName = selectedCampaign.getName();
                    // Set directly on the element, not through a command, before the two property
                    // changes run.
                    elem.setPropertyValue(EParameterName.UPDATE_COMPONENTS.getName(), new Boolean(true));
                    // Name and label are stored in quoted form, and TDS_CAMPAIGN already holds the
                    // new campaign when doRefesh runs.
                    executeCommand(new PropertyChangeCommand(this.elem, "TDS_CAMPAIGN", TalendTextUtils.addQuotes(campaignName)));
                    executeCommand(new PropertyChangeCommand(this.elem, "TDS_LABEL", TalendTextUtils.addQuotes(selectedCampaign
                            .getLabel())));
                    doRefesh(shell);
                }
            }
        } catch (IllegalArgumentException e) {
            // Only an IllegalArgumentException from loading the list or applying the choice is
            // caught; its message is the whole dialog text.
            MessageDialog.openError(shell, "", e.getMessage());
        }
    }

    @Override
    public void refresh(final IElementParameter param, final boolean checkErrorsWhenViewRefreshed) {
        final String paramName = param.getName();
        final Text labelText = (Text) this.hashCurControls.get(paramName);
        if (labelText != null && !labelText.isDisposed()) {
            IElementParameter campaignLabel = this.elem.getElementParameter("TDS_LABEL");
            if (campaignLabel != null) {
                if (campaignLabel.getValue() != null) {
                    String label = String.valueOf(campaignLabel.getValue());
                    labelText.setText("\"\"".equals(label) ? label : String.valueOf(campaignLabel.getValue()));
                }
            }
        }
    }

    private void initDefaultContext() {
        // Picks the context manager anew on every call, so TDSUtil gets the default context of the
        // process currently open, or of an empty manager when there is no part or process.
        if (this.part != null && this.part.getProcess() != null) {
            this.contextManager = this.part.getProcess().getContextManager();
        } else {
            this.contextManager = new EmptyContextManager();
        }
        this.defaultContext = this.contextManager.getDefaultContext();
    }

    private List<CampaignSummary> getGroupingCampaignList() {
        initDefaultContext();
        // Exceptions from getCampaignList reach doFind, which catches only
        // IllegalArgumentException.
        return TDSUtil.getCampaignList(this.elem, this.defaultContext, true);
    }
}
