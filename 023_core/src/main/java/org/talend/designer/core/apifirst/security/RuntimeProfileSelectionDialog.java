/*
 * Shows a fixed list of runtime security profiles in a single-selection table and lets the user
 * pick one, either with the Select button or by double-clicking a row. The constructor snapshots
 * the list and the preselected profile. createDialogArea builds the three columns, whose cell text
 * comes from the catalog's label lookups. A selection listener keeps selectedProfile and the
 * enabled state of the Select button in step with the table. Callers read the choice through
 * getSelectedProfile once the dialog has closed.
 */
package org.talend.designer.core.apifirst.security;

import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

final class RuntimeProfileSelectionDialog extends TitleAreaDialog {

    /**
     * Immutable snapshot taken in the constructor, so later changes to the caller's list do not
     * reach the table; a null list becomes an empty table.
     */
    private final List<RuntimeSecurityProfile> profiles;

    /**
     * Starts as the caller's current choice and is replaced by every table selection change; null
     * means nothing is chosen and keeps Select disabled.
     */
    private RuntimeSecurityProfile selectedProfile;

    private TableViewer viewer;

    RuntimeProfileSelectionDialog(Shell parentShell, List<RuntimeSecurityProfile> profiles,
            RuntimeSecurityProfile currentSelection) {
        super(parentShell);
        this.profiles = profiles != null ? List.copyOf(profiles) : List.of();
        this.selectedProfile = currentSelection;
        // Adds resizing to the default dialog shell style, so the table grows with the window
        // through its FILL grid data.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Select existing runtime profile");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        setTitle("Select existing runtime profile");
        setMessage("Only profiles compatible with the selected OpenAPI security scheme are shown.");

        Composite area = (Composite) super.createDialogArea(parent);
        Composite container = new Composite(area, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        container.setLayout(new GridLayout(1, false));

        // SINGLE limits the selection to one row, so the listener only needs the first element of
        // the selection.
        viewer = new TableViewer(container, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        Table table = viewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        viewer.setContentProvider(ArrayContentProvider.getInstance());

        addColumn("Profile name", 210, RuntimeSecurityProfile::getName);
        addColumn("Profile type", 180, profile -> RuntimeSecurityProfileCatalog.typeLabel(profile.getType()));
        addColumn("Provider", 220, profile -> RuntimeSecurityProfileCatalog.providerLabel(profile.getProvider()));
        viewer.setInput(profiles);
        // Any selection that is empty or not a profile sets selectedProfile to null, which in turn
        // disables the Select button.
        viewer.addSelectionChangedListener(event -> {
            Object value = ((IStructuredSelection) event.getSelection()).getFirstElement();
            selectedProfile = value instanceof RuntimeSecurityProfile profile ? profile : null;
            updateOkButton();
        });
        // Confirms only when a profile is actually selected, so double-clicking an empty area does
        // nothing.
        viewer.addDoubleClickListener(event -> {
            if (selectedProfile != null) {
                okPressed();
            }
        });
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, OK, "Select", true);
        createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
        // The button bar is built after the dialog area, so the viewer already exists here.
        // Setting the selection fires the listener, which overwrites selectedProfile with whatever
        // row the table really selected.
        if (selectedProfile != null) {
            viewer.setSelection(new StructuredSelection(selectedProfile));
        }
        updateOkButton();
    }

    private void addColumn(String title, int width, Function<RuntimeSecurityProfile, String> value) {
        TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
        viewerColumn.getColumn().setText(title);
        viewerColumn.getColumn().setWidth(width);
        viewerColumn.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                return value.apply((RuntimeSecurityProfile) element);
            }
        });
    }

    /**
     * The null check is needed because the selection listener can run before the button bar
     * exists.
     */
    private void updateOkButton() {
        if (getButton(OK) != null) {
            getButton(OK).setEnabled(selectedProfile != null);
        }
    }

    /**
     * Returns the last selected profile, or the constructor's preselection if the table never
     * reported a change.
     */
    RuntimeSecurityProfile getSelectedProfile() {
        return selectedProfile;
    }

    @Override
    protected Point getInitialSize() {
        return new Point(680, 430);
    }

}
