/*
 * Shows a resizable dialog with a four-column table of preparation versions, one row per
 * VersionObject, in list order. Row index equals list index, and okPressed relies on this to map
 * the selected row back to its VersionObject. The row whose id equals currentVersionId starts
 * selected. The choice is stored in versionObject, which stays null if the dialog is cancelled and
 * is null if no row is selected on OK.
 */
package org.talend.designer.dataprep.component.controller.dialog;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.talend.designer.dataprep.i18n.Messages;

/**
 * Lists the versions of a preparation (name, author, date, steps) with the current one selected. After open()
 * returns OK, getVersionObject() is the chosen row.
 */
public class ChooseVersionDialog extends Dialog {

    private final List<VersionObject> versions;

    private final String currentVersionId;

    private Table table;

    private VersionObject versionObject;

    public ChooseVersionDialog(Shell parentShell, List<VersionObject> versions, String currentVersionId) {
        super(parentShell);
        // Adds SWT.RESIZE to the default shell style so that the dialog can be resized.
        setShellStyle(getShellStyle() | SWT.RESIZE);
        this.versions = versions;
        this.currentVersionId = currentVersionId;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("ChooseVersionDialog.title"));
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // titles and widths are parallel arrays; each title also completes a message key, e.g.
        // ChooseVersionDialog.column.name.
        String[] titles = { "name", "author", "date", "steps" };
        int[] widths = { 200, 120, 160, 60 };
        for (int i = 0; i < titles.length; i++) {
            TableColumn column = new TableColumn(table, SWT.NONE);
            column.setText(Messages.getString("ChooseVersionDialog.column." + titles[i]));
            column.setWidth(widths[i]);
        }
        // The current version is the one whose id is currentVersionId; with none, the first row (current state).
        int selected = 0;
        for (int i = 0; i < versions.size(); i++) {
            VersionObject version = versions.get(i);
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(new String[] { text(version.getName()), text(version.getAuthor()), text(version.getDate()),
                    text(version.getSteps()) });
            // If several versions share the id, the last one wins, because the loop keeps going
            // after a match.
            if (currentVersionId != null && currentVersionId.equals(version.getId())) {
                selected = i;
            }
        }
        // setSelection is skipped for an empty list, which leaves no row selected.
        if (!versions.isEmpty()) {
            table.setSelection(selected);
        }
        return container;
    }

    private static String text(String value) {
        // Null fields show as empty cells.
        return value == null ? "" : value;
    }

    @Override
    protected void okPressed() {
        int index = table.getSelectionIndex();
        // Read before super.okPressed closes the dialog and disposes the table; an index of -1
        // means no selection and gives null.
        versionObject = index >= 0 ? versions.get(index) : null;
        super.okPressed();
    }

    @Override
    protected Point getInitialSize() {
        return new Point(600, 400);
    }

    public VersionObject getVersionObject() {
        return versionObject;
    }
}
