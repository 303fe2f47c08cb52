/*
 * Shows a node's chosen data-preparation version as read-only text with a button beside it, and
 * lets the user pick another version. Pressing the button resolves the process context and lists
 * the preparation's versions from the REST API under a progress dialog. It offers them in a
 * chooser, then writes VERSION_ID and VERSION_NAME through one undoable command. It then downloads
 * that version's content and replaces the node's schema with one String column per preparation
 * column. The listener sets defaultContext before any request runs, because both background
 * runnables read it to build the auth header and the API URL.
 */
package org.talend.designer.dataprep.component.controller;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.Header;
import org.apache.http.client.fluent.Request;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.fieldassist.DecoratedField;
import org.eclipse.jface.fieldassist.TextControlCreator;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.kordamp.json.JSONArray;
import org.kordamp.json.JSONObject;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.ui.swt.dialogs.ErrorDialogWidthDetailArea;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.metadata.MetadataToolHelper;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.core.utils.TalendQuoteUtils;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.ui.editor.cmd.ChangeMetadataCommand;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.properties.controllers.EmptyContextManager;
import org.talend.designer.dataprep.component.controller.dialog.ChooseVersionDialog;
import org.talend.designer.dataprep.component.controller.dialog.VersionObject;
import org.talend.designer.dataprep.component.util.DataprepUtil;
import org.talend.designer.dataprep.component.util.HttpRequestExecutor;
import org.talend.designer.dataprep.component.util.VersionUtil;
import org.talend.designer.dataprep.i18n.Messages;

/**
 * Property-sheet controller for the version parameter; the visible text is recomputed from
 * VERSION_ID and VERSION_NAME in both addText and refresh, using the same rule.
 */
public class VersionIdController extends AbstractIdController {

    /**
     * Vertical padding in pixels added to every row height computed here.
     */
    private static final int VSPACE = 4;

    /**
     * Null until the button is first pressed; every click reassigns it before the version list or
     * schema is fetched.
     */
    private IContext defaultContext;

    /**
     * Tag stored on the button under the "NAME" key.
     */
    private static final String SET_VERSION = "SET_VERSION"; //$NON-NLS-1$

    /**
     * Shown whenever no version is selected, and used as the name of the first entry in the
     * version list.
     */
    public static final String CURRENT_STATE = "Current state";

    public VersionIdController(final IDynamicProperty dp) {
        super(dp);
    }

    @Override
    public Control createControl(final Composite subComposite, final IElementParameter param, final int numInRow,
            final int nbInRow, final int top, final Control lastControl) {
        // The text must be created first, because the button lays itself out to the right of the
        // control that addText returns.
        Control lastControlUsed = lastControl;
        lastControlUsed = addText(subComposite, param, numInRow, nbInRow, top, lastControl);
        lastControlUsed = addButton(subComposite, param, lastControlUsed, numInRow, top);
        return lastControlUsed;
    }

    private Control addText(final Composite subComposite, final IElementParameter param, final int numInRow,
            final int nbInRow, final int top, final Control lastControl) {
        final Text labelText = new Text(subComposite, SWT.BORDER);
        labelText.setEditable(false);
        String versionName = (String) elem.getPropertyValue("VERSION_NAME");
        String versionID = (String) elem.getPropertyValue("VERSION_ID");
        // A name counts only when the id is non-null and non-empty. For example, id "" with name
        // "v2" still shows "Current state".
        if (versionID != null && versionID.length() > 0 && versionName != null) {
            String vName = TalendTextUtils.removeQuotes(versionName);
            labelText.setText(vName);
        } else {
            labelText.setText(CURRENT_STATE);
        }
        final CLabel labelLabel = getWidgetFactory().createCLabel(subComposite, param.getDisplayName());
        FormData data = new FormData();
        if (lastControl != null) {
            data.left = new FormAttachment(lastControl, 0);
        } else {
            // With no previous control, the label starts at this cell's share of the row width.
            // For example, numInRow 2 and nbInRow 3 gives (1 * 100) / 3 = 33 percent.
            data.left = new FormAttachment((numInRow - 1) * 100 / nbInRow, 0);
        }
        data.top = new FormAttachment(0, top);
        labelLabel.setLayoutData(data);

        // Only labels after the first in a row are right-aligned against their text field.
        if (numInRow != 1) {
            labelLabel.setAlignment(SWT.RIGHT);
        }

        data = new FormData();
        // The label column is at least 100 pixels wide and widens to the text extent plus 5. An
        // extent of 120 gives 125.
        int currentLabelWidth = 100;

        final GC gc = new GC(labelLabel);
        final Point labelSize = gc.stringExtent(param.getDisplayName());
        gc.dispose();

        // The GC is disposed right after measuring, since it holds a native graphics resource.
        if (labelSize.x + 5 > currentLabelWidth) {
            currentLabelWidth = labelSize.x + 5;
        }
        // The first control in a row sits a fixed label width from its left anchor; later ones
        // attach directly to the label's right edge.
        if (numInRow == 1) {
            if (lastControl != null) {
                data.left = new FormAttachment(lastControl, currentLabelWidth);
            } else {
                data.left = new FormAttachment(0, currentLabelWidth);
            }

        } else {
            data.left = new FormAttachment(labelLabel, 0, SWT.RIGHT);
        }

        data.top = new FormAttachment(0, top);
        data.width = 150;
        labelText.setLayoutData(data);
        labelText.setData("PARAMETER_NAME", param.getName());
        final Point initialSize = labelText.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Sets the row height from the text field; addButton may raise it but never lowers it.
        dynamicProperty.setCurRowSize(initialSize.y + VSPACE);
        return labelText;
    }

    private Control addButton(final Composite subComposite, final IElementParameter param, final Control lastControl,
            final int numInRow, final int top) {
        Control lastControlUsed = lastControl;
        Button versionBtn = getWidgetFactory().createButton(subComposite, "", SWT.PUSH);
        versionBtn.setText(Messages.getString("VersionIdController.versionIdBtn.text"));
        versionBtn.addSelectionListener(listenerSelection);
        versionBtn.setData("NAME", SET_VERSION);
        versionBtn.setData("PARAMETER_NAME", param.getName());
        versionBtn.setToolTipText(Messages.getString("VersionIdController.versionIdBtn.text"));
        lastControlUsed = versionBtn;
        // An empty label acts as a spacer between the text and the button; the button is anchored
        // to it rather than to the text.
        final CLabel labelLabel = getWidgetFactory().createCLabel(subComposite, "");
        FormData data = new FormData();
        data.left = new FormAttachment(lastControl, 0);
        // The spacer's right edge is its own preferred width plus 10 pixels past the text's right
        // edge.
        data.right = new FormAttachment(lastControl, labelLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + 10, SWT.RIGHT);
        data.top = new FormAttachment(0, top);
        labelLabel.setLayoutData(data);
        data = new FormData();
        // The -1 offset makes the button overlap the spacer by one pixel.
        data.left = new FormAttachment(labelLabel, -1);
        GC gc = new GC(versionBtn);
        Point bSize = gc.stringExtent(versionBtn.getText());
        gc.dispose();
        // Button width is its caption's pixel extent plus 10, with a fixed height of 25.
        data.right = new FormAttachment(labelLabel, bSize.x + 10, SWT.RIGHT);
        data.top = new FormAttachment(0, top);
        data.height = 25;
        versionBtn.setLayoutData(data);

        final Point buttonSize = versionBtn.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        final int buttonHeight = buttonSize.y + VSPACE;
        // Raises the shared row height only when the button is taller than what addText set.
        if (dynamicProperty.getCurRowSize() < buttonHeight) {
            dynamicProperty.setCurRowSize(buttonHeight);
        }
        return lastControlUsed;
    }

    SelectionListener listenerSelection = new SelectionListener() {

        @Override
        public void widgetDefaultSelected(final SelectionEvent e) {
            // nothing to do
        }

        @Override
        public void widgetSelected(final SelectionEvent e) {
            // Without an editor part or process, an empty context manager supplies the default
            // context, so the listener never leaves defaultContext unset.
            if (part != null && part.getProcess() != null) {
                contextManager = part.getProcess().getContextManager();
            } else {
                contextManager = new EmptyContextManager();
            }
            defaultContext = contextManager.getDefaultContext();
            // Only button sources open the chooser; the button's shell parents the dialogs.
            if (e.getSource() instanceof Button) {
                final Button button = (Button) e.getSource();
                setVersionCommand(button.getShell());

            }
        }
    };

    private void setVersionCommand(final Shell parentShell) {
        // A preparation must be chosen first; quotes are stripped before checking emptiness, so a
        // value of just quotes counts as empty and produces the warning.
        String preID = (String) elem.getPropertyValue("PREPARATION_ID");

        if (preID != null && TalendQuoteUtils.removeQuotes(preID).length() > 0) {

            try {
                // The chooser receives the full list, starting with the "Current state" entry, and
                // the stored VERSION_ID, which it is given as the current choice.
                List<VersionObject> vIds = getVersions(parentShell);
                String versionID = (String) elem.getPropertyValue("VERSION_ID");
                ChooseVersionDialog dialog = new ChooseVersionDialog(parentShell, vIds, versionID);
                if (dialog.open() == Dialog.OK) {
                    VersionObject vObject = dialog.getVersionObject();
                    if (vObject != null) {

                        String selectedId = vObject.getId();
                        String versionName = vObject.getName();

                        // An entry without an id also clears the name, so both properties become
                        // null and the display falls back to "Current state".
                        if (selectedId == null) {
                            versionName = null;
                        }

                        // This flag is set directly on the element, outside the compound command,
                        // so undo does not reset it.
                        elem.setPropertyValue(EParameterName.UPDATE_COMPONENTS.getName(), new Boolean(true));
                        // Both properties change in one compound command, so a single undo
                        // restores the id and the name together.
                        CompoundCommand command = new CompoundCommand();
                        command.add(new PropertyChangeCommand(elem, "VERSION_ID", selectedId));
                        command.add(new PropertyChangeCommand(elem, "VERSION_NAME", versionName));
                        executeCommand(command);
                        // Runs after the command because the schema request reads the VERSION_ID
                        // just stored on the node; its failures reach the same catch blocks.
                        fetchSchema();
                    }
                }
            } catch (InvocationTargetException e) {
                // Failures inside either runnable arrive wrapped; the cause is logged and its
                // stack trace is shown in the error dialog's detail area.
                ExceptionHandler.process(e.getTargetException());
                new ErrorDialogWidthDetailArea(Display.getDefault().getActiveShell(), "org.talend.designer.dataprep",
                        Messages.getString("VersionIdController.listVersionError"),
                        ExceptionUtils.getStackTrace(e.getTargetException())); //$NON-NLS-1$
            } catch (InterruptedException e) {
                ExceptionHandler.process(e);

            }
        } else {
            // Reached when no preparation id is set; no request is made.
            MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning",
                    Messages.getString("VersionIdController.Warning"));
        }

    }

    /**
     * Returns the "Current state" entry followed by the versions parsed from the server response.
     * With a null preparation id it returns only that first entry and sends no request.
     */
    private List<VersionObject> getVersions(Shell parentShell) throws InvocationTargetException, InterruptedException {
        List<VersionObject> vIds = new ArrayList<>();
        VersionObject vObject = new VersionObject();
        vObject.setName(CURRENT_STATE);
        vIds.add(vObject);

        String preID = (String) elem.getPropertyValue("PREPARATION_ID");
        if (preID == null) {
            return vIds;
        }
        final String dataPrepID = TalendQuoteUtils.removeQuotes(preID);
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(parentShell);

        IRunnableWithProgress runnable = new IRunnableWithProgress() {

            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    Header header = DataprepUtil.getAuthorisationHeader((Node) elem, defaultContext);
                    // Lists versions at /api/preparations/{id}/versions, with the id taken from
                    // the property after quote removal.
                    final String path = "/api/preparations/" + dataPrepID + "/versions";
                    Request request = Request.Get(DataprepUtil.getRestApiUrl(elem, defaultContext) + path).addHeader(header);
                    try (CloseableHttpResponse current = HttpRequestExecutor.execute(request)) {
                        // Error responses are handled before the body is read; an exception thrown
                        // here propagates to the catch below.
                        DataprepUtil.handleErrorResponse(current, header, (Node) elem, defaultContext);
                        String content = DataprepUtil.responseForceEncoding(current, "UTF-8");
                        // The response body is read as UTF-8, and the parsed entries are appended
                        // after the "Current state" entry.
                        vIds.addAll(new VersionUtil().analysisJSon(content));
                    }

                } catch (Exception e) {
                    // Every failure, checked or not, is wrapped so it crosses the progress
                    // dialog's run boundary to setVersionCommand.
                    throw new InvocationTargetException(e);
                }

            }

        };

        // Runs in the UI thread (fork false) and can be cancelled; run returns only after the
        // runnable finishes, so vIds is already filled.
        dialog.run(false, true, runnable);
        return vIds;

    }

    /**
     * Reads the columns of the selected preparation version and replaces the node's schema with them.
     */
    private void fetchSchema() throws InvocationTargetException, InterruptedException {
        final Node node = (Node) elem;
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
        IRunnableWithProgress runnable = new IRunnableWithProgress() {

            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    // These values are the ones setVersionCommand just stored, still in quoted
                    // property form.
                    String preparationId = (String) node.getPropertyValue("PREPARATION_ID");
                    String versionId = (String) node.getPropertyValue("VERSION_ID");
                    IElementParameter schemaType = node.getElementParameterFromField(EParameterFieldType.SCHEMA_TYPE);
                    // Nodes without a schema-type parameter are left untouched.
                    if (schemaType != null) {
                        IMetadataTable metadataTable = null;
                        // Only the first metadata table is replaced; if none exists, an empty one
                        // is created and added so there is an old table to change from.
                        if (!node.getMetadataList().isEmpty()) {
                            metadataTable = node.getMetadataList().get(0);
                        } else {
                            metadataTable = new MetadataTable();
                            node.getMetadataList().add(metadataTable);
                        }
                        // The clone is emptied and refilled, leaving the original table intact as
                        // the old side of the metadata change for undo.
                        IMetadataTable newMetadata = metadataTable.clone();
                        newMetadata.getListColumns().clear();
                        Header header = DataprepUtil.getAuthorisationHeader((Node) elem, defaultContext);
                        String path = "/api/preparations/" + TalendTextUtils.removeQuotes(preparationId) + "/content";
                        // With no version id the preparation's current content is read. Otherwise,
                        // preparation p1 and version v1 give
                        // /api/preparations/p1/versions/v1/content.
                        if (versionId != null && versionId.length() > 0) {
                            path = "/api/preparations/" + TalendTextUtils.removeQuotes(preparationId) + "/versions/"
                                    + TalendTextUtils.removeQuotes(versionId) + "/content";
                        }
                        Request request = Request.Get(DataprepUtil.getRestApiUrl(node, defaultContext) + path).addHeader(header);

                        try (CloseableHttpResponse current = HttpRequestExecutor.execute(request)) {
                            DataprepUtil.handleErrorResponse(current, header, (Node) elem, defaultContext);
                            // Logs out once the status check passes, before the body is read.
                            DataprepUtil.logout(header, (Node) elem, defaultContext);
                            String content = DataprepUtil.responseForceEncoding(current, "UTF-8");
                            JSONObject object = new JSONObject();
                            object = JSONObject.fromObject(content);
                            final JSONObject metadataObject = object.getJSONObject("metadata");

                            if (metadataObject != null) {
                                if (metadataObject != null) {
                                    JSONArray jsonArray = metadataObject.getJSONArray("columns");
                                    List<String> columnLabels = new ArrayList<String>();
                                    int index = 0;
                                    // Columns are taken in server order; the running index and the
                                    // labels produced so far are passed to the validator so each
                                    // label is checked against earlier ones.
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String name = jsonObject.getString("name");
                                        String prepColumnId = jsonObject.getString("id");
                                        IMetadataColumn column = new MetadataColumn();
                                        String label = MetadataToolHelper.validateColumnName(name,
                                                index, columnLabels);
                                        column.setLabel(label);
                                        columnLabels.add(label);
                                        // The column keeps the preparation's column id as its
                                        // original name, while the label holds the validated
                                        // display name.
                                        column.setOriginalDbColumnName(prepColumnId);
                                        // Every column becomes a String, whatever type the
                                        // preparation reports.
                                        column.setType("String");
                                        column.setTalendType("id_String");
                                        newMetadata.getListColumns().add(column);
                                        index++;
                                    }
                                    // passing new schema
                                    final IMetadataTable oldTable = metadataTable;
                                    // The metadata change is wrapped in a GEF Command, so it goes
                                    // through executeCommand and can be undone.
                                    final Command fetchSchemaCommand = new Command() {

                                        ChangeMetadataCommand command = new ChangeMetadataCommand(node, schemaType, oldTable,
                                                newMetadata);

                                        @Override
                                        public void execute() {
                                            // The true flag is passed to the change command's
                                            // execute on each run.
                                            command.execute(true);
                                        }

                                        @Override
                                        public void undo() {
                                            command.undo();
                                        }
                                    };
                                    executeCommand(fetchSchemaCommand);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    throw new InvocationTargetException(e);
                }

            }
        };

        // As in getVersions, this blocks in the UI thread until the download and the schema swap
        // finish.
        dialog.run(false, true, runnable);
    }

    @Override
    public int estimateRowSize(final Composite subComposite, final IElementParameter param) {
        // Measured once with throwaway widgets, then cached in rowSize for later calls.
        if (!estimateInitialized) {
            final DecoratedField dField = new DecoratedField(subComposite, SWT.BORDER, new TextControlCreator());
            final Point initialSize = dField.getLayoutControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
            dField.getLayoutControl().dispose();

            final Button btn = getWidgetFactory().createButton(subComposite, "", SWT.PUSH);
            final int buttonSize = btn.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
            btn.dispose();
            // Allows room for two button heights. For example, a 21-pixel text and a 25-pixel
            // button give max(21, 50) + 4 = 54.
            rowSize = Math.max(initialSize.y, buttonSize * 2) + VSPACE;
            estimateInitialized = true;
        }
        return rowSize;
    }

    @Override
    public void refresh(final IElementParameter param, final boolean checkErrorsWhenViewRefreshed) {
        final String paramName = param.getName();
        final Text labelText = (Text) hashCurControls.get(paramName);
        // Does nothing if the text control was never registered or has been disposed.
        if (labelText == null || labelText.isDisposed()) {
            return;
        }
        String versionID = (String) elem.getPropertyValue("VERSION_ID");
        String versionName = (String) elem.getPropertyValue("VERSION_NAME");
        // Same display rule as addText, so the text follows undo, redo and version changes.
        if (versionID != null && versionID.length() > 0 && versionName != null) {
            String vName = TalendTextUtils.removeQuotes(versionName);
            labelText.setText(vName);
        } else {
            labelText.setText(CURRENT_STATE);
        }
        return;
    }
}
