/*
 * Property-section controller for a campaign field: a text box showing the campaign label,
 * followed by a refresh button and a find button. Find lists campaigns through TDSUtil using the
 * element's connection.* parameters and the process's default context. When the user picks a
 * campaign, its quoted name and label are written back as property commands. Typed edits go
 * through a custom undo helper that replaces a same-parameter command at the top of the stack
 * instead of relying on a key listener. The isExecuted flag is shared by those typed-edit updates
 * and by find.
 */
package org.talend.designer.datastewardship.component.controller;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.talend.commons.ui.runtime.utils.ControlUtils;
import org.talend.commons.ui.utils.TypedTextCommandExecutor;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;
import org.talend.designer.core.ui.editor.properties.controllers.AbstractElementPropertySectionController;
import org.talend.designer.core.ui.editor.properties.controllers.EmptyContextManager;
import org.talend.designer.core.ui.editor.properties.controllers.TextController;
import org.talend.designer.datastewardship.component.common.CampaignSummary;
import org.talend.designer.datastewardship.component.common.TDSConstants;
import org.talend.designer.datastewardship.component.common.TDSUtil;
import org.talend.designer.datastewardship.i18n.Messages;

public class CampaignController extends TextController {

    /**
     * Set to true once a typed-edit command or a find selection has run; nothing in this class
     * sets it back to false.
     */
    private boolean isExecuted = false;

    private static final int SPACE = 3;
    
    /**
     * Refilled by initDefaultContext on each find, so every lookup uses the default context of the
     * current process.
     */
    private IContext defaultContext;

    public CampaignController(IDynamicProperty dp) {
        super(dp);
    }

    
    @Override
    public void init(IDynamicProperty dp) {
        super.init(dp);
        // Swaps in CCUndoRedoHelper for undo/redo while keeping the standard error-checking
        // helper.
        this.editionControlHelper = new AbstractElementPropertySectionController.EditionControlHelper(this,
                new AbstractElementPropertySectionController.CheckErrorsHelper(this), new CCUndoRedoHelper());
    }
    
    /**
     * Undo helper whose executor records text edits on the element as property commands.
     */
    class CCUndoRedoHelper extends AbstractElementPropertySectionController.UndoRedoHelper {

        public CCUndoRedoHelper() {
            super(CampaignController.this);

            // Use another version that combine the manual input with TextController
            typedTextCommandExecutor = new TypedTextCommandExecutor() {

                public void addNewCommand(Control control) {
                    Command cmd;
                    String newPrParam = getParameterName(control);
                    String newValue = ControlUtils.getText(control);

                    // The command comes from the parent controller's text-command logic, so manual
                    // input is stored the same way TextController stores it.
                    cmd = getTextCommandForHelper(newPrParam, newValue);

                    executeCommand(cmd);
                }

                public void updateCommand(Control control) {
                    CommandStack commandStack = getCommandStack();
                    String newPrParam = getParameterName(control);
                    String newValue = ControlUtils.getText(control);

                    // Without a command stack the change is applied directly, and there is nothing
                    // to merge with.
                    if (commandStack == null) {
                        executeCommand(new PropertyChangeCommand(elem, newPrParam, newValue));
                        return;
                    }

                    Object[] commands = commandStack.getCommands();
                    // An empty stack or a pending redo leaves no last command to merge with, so a
                    // fresh command is added.
                    if (commands.length == 0 || commandStack.getRedoCommand() != null) {
                        addNewCommand(control);
                    } else {
                        Object lastCommandObject = commands[commands.length - 1];
                        boolean merged = false;

                        // When the newest command on the stack changed the same parameter on this
                        // same element, it is disposed and a new command carrying the latest text
                        // is executed in its place.
                        if (lastCommandObject instanceof PropertyChangeCommand) {
                            PropertyChangeCommand lastCommand = (PropertyChangeCommand) lastCommandObject;
                            if(newPrParam.equals(lastCommand.getPropName()) && lastCommand.getElement() == elem) {
                                lastCommand.dispose();
                                executeCommand(new PropertyChangeCommand(elem, newPrParam, newValue));
                                merged = true;
                            }
                        }
                        if (!isExecuted || !merged) {
                            executeCommand(new PropertyChangeCommand(elem, newPrParam, newValue));
                            isExecuted = true;
                        }
                    }
                }

                @Override
                public void register(Control control) {
                    // The parameter name comes from the control's PARAMETER_NAME data, or else
                    // from a reverse lookup in hashCurControls; a blank name skips the seeding
                    // below.
                    String name = (String) control.getData("PARAMETER_NAME"); //$NON-NLS-1$
                    if (name == null) {
                        name = (String) hashCurControls.getKey(control);
                    }
                    if (StringUtils.isNotBlank(name)) {
                        IElementParameter elementParameter = elem.getElementParameter(name);
                        if (elementParameter != null) {
                            Object paramValue = elementParameter.getValue();
                            if (paramValue != null) {
                                // Seeds the executor's previous text with the element's stored
                                // value before the control is registered.
                                typedTextCommandExecutor.setPreviousText(paramValue.toString());
                            }
                        }
                    }
                    // After the parent registration, the helper's keyListener is taken off the
                    // control, so key presses do not reach the executor through it.
                    super.register(control);
                    // Remove the keyListener
                    control.removeKeyListener(keyListener);
                }
            };
        }
    }

    @Override
    public Control createControl(final Composite subComposite, final IElementParameter param, final int numInRow,
            final int nbInRow, final int top, final Control lastControl) {
        Control lastControlUsed = super.createControl(subComposite, param, numInRow, nbInRow, top, lastControl);

        // The text control built by the superclass is looked up by parameter name and filled with
        // the campaign label value rather than with this parameter's own value.
        Text labelText = (Text) hashCurControls.get(param.getName());
        IElementParameter campaignLabel = elem.getElementParameter(TDSConstants.FIELD_CAMPAIGN_LABEL);
        if (campaignLabel != null && campaignLabel.getValue() != null) {
            String label = String.valueOf(campaignLabel.getValue());
            labelText.setText("\"\"".equals(label) ? label : String.valueOf(campaignLabel.getValue()));
        }

        // refresh button
        final Button refreshBun = getWidgetFactory().createButton(subComposite, "", SWT.PUSH); //$NON-NLS-1$
        refreshBun.setImage(ImageProvider.getImage(EImage.REFRESH_ICON));
        refreshBun.setToolTipText(Messages.getString("CampaignController.refreshButton.tooltip"));
        refreshBun.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                doRefesh(refreshBun.getShell());
            }
        });

        // find button
        final Button findBun = getWidgetFactory().createButton(subComposite, "", SWT.PUSH); //$NON-NLS-1$
        findBun.setText(Messages.getString("CampaignController.findButton.text")); //$NON-NLS-1$
        findBun.setToolTipText(Messages.getString("CampaignController.findButton.tooltip"));
        findBun.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                doFind(findBun.getShell());
            }
        });

        // Row height is the taller of the text and the refresh button. The text's right edge is
        // pulled left by both button widths plus 15 pixels; e.g. buttons 24 and 40 wide, with
        // numInRow 1 of nbInRow 1, attach it at 100% minus 79.
        Point textPoint = lastControlUsed.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Point refreshBunSize = refreshBun.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        int height = Math.max(refreshBunSize.y, textPoint.y);
        Point findBunSize = findBun.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        int totalButtonSize = refreshBunSize.x + findBunSize.x + SPACE * 5;

        FormData data = (FormData) lastControlUsed.getLayoutData();
        data.right = new FormAttachment((numInRow) * 100 / nbInRow, -totalButtonSize);

        // layout of button
        data = new FormData();
        // Refresh sits just right of the text at the same top offset; find follows refresh and
        // stretches to the column's right edge.
        data.left = new FormAttachment(lastControlUsed, 0);
        data.top = new FormAttachment(0, top);
        data.width = refreshBunSize.x;
        data.height = height;
        refreshBun.setLayoutData(data);
        data = new FormData();
        data.left = new FormAttachment(refreshBun, 0);
        data.right = new FormAttachment((numInRow) * 100 / nbInRow, 0);
        data.top = new FormAttachment(0, top);
        data.height = height;
        findBun.setLayoutData(data);
        return lastControlUsed;
    }

    /**
     * Re-applies the current campaign label through a PropertyChangeCommand, so a refresh goes
     * through the command stack like any edit; nothing happens when the label parameter is missing
     * or null.
     */
    protected void doRefesh(Shell shell) {
        IElementParameter campaignLabel = elem.getElementParameter(TDSConstants.FIELD_CAMPAIGN_LABEL);
        if (campaignLabel != null && campaignLabel.getValue() != null) {
            executeCommand(new PropertyChangeCommand(elem, TDSConstants.FIELD_CAMPAIGN_LABEL,
                    String.valueOf(campaignLabel.getValue())));
        }
    }

    protected void doFind(Shell shell) {
        List<CampaignSummary> campaignList = null;
        try {
            // getCampaignList throws IllegalArgumentException when credentials are blank or
            // listing fails; the catch below then shows the message in an error dialog and changes
            // no property.
            campaignList = getCampaignList();

            ChooseCampaignDialog dialog = new ChooseCampaignDialog(shell, campaignList);
            if (dialog.open() == IDialogConstants.OK_ID) {
                CampaignSummary selectedCampaign = dialog.getSelectedCampaign();
                // On a choice, UPDATE_COMPONENTS is set directly on the element, outside the
                // command stack, before name and label go through two property commands. Both are
                // stored in quotes, e.g. sales is stored as "sales", and getParameter strips the
                // quotes again on read.
                if (selectedCampaign != null) {
                    // Update the component or not
                    elem.setPropertyValue(EParameterName.UPDATE_COMPONENTS.getName(), new Boolean(true));

                    // Update the UI of campaign name
                    executeCommand(new PropertyChangeCommand(elem, TDSConstants.FIELD_CAMPAIGN_NAME, TalendTextUtils
                            .addQuotes(selectedCampaign.getName())));
                    // Update the UI of campaign label
                    executeCommand(new PropertyChangeCommand(elem, TDSConstants.FIELD_CAMPAIGN_LABEL, TalendTextUtils
                            .addQuotes(selectedCampaign.getLabel())));
                    if (!isExecuted) {
                        isExecuted = true;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            MessageDialog.openError(shell, "", e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * Does nothing when the text control was never created or is disposed; otherwise it shows the
     * current campaign label, whichever parameter is being refreshed.
     */
    public void refresh(final IElementParameter param, final boolean checkErrorsWhenViewRefreshed) {
        String paramName = param.getName();
        Text labelText = (Text) hashCurControls.get(paramName);
        if (labelText == null || labelText.isDisposed()) {
            return;
        }
        IElementParameter campaignLabel = elem.getElementParameter(TDSConstants.FIELD_CAMPAIGN_LABEL);
        if (campaignLabel != null && campaignLabel.getValue() != null) {
            String label = String.valueOf(campaignLabel.getValue());
            labelText.setText("\"\"".equals(label) ? label : String.valueOf(campaignLabel.getValue()));
        }
        
    }


    /**
     * Uses the editor part's process context manager when there is one and an EmptyContextManager
     * otherwise, then takes that manager's default context.
     */
    private void initDefaultContext() {
        if (part != null && part.getProcess() != null) {
            contextManager = part.getProcess().getContextManager();
        } else {
            contextManager = new EmptyContextManager();
        }
        defaultContext = contextManager.getDefaultContext();
    }


    /**
     * Passes false, so campaigns are read with the connection.* parameters and are not filtered by
     * task type.
     */
    private List<CampaignSummary> getCampaignList() {
        initDefaultContext();
        return TDSUtil.getCampaignList(elem, defaultContext, false);
    }

}
