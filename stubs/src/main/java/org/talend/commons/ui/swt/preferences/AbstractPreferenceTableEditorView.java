// Stand-in for the studio host's preference library: a preference field editor that shows a list of beans in a table
// with a toolbar; the plug-ins give the columns, the model and the load and store.
package org.talend.commons.ui.swt.preferences;

import java.util.List;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.talend.commons.ui.swt.advanced.dataeditor.ExtendedToolbarView;
import org.talend.commons.ui.swt.extended.table.AbstractExtendedTableViewer;
import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;
import org.talend.commons.ui.swt.tableviewer.TableViewerCreator;

public abstract class AbstractPreferenceTableEditorView<B> extends FieldEditor {

    protected TableEditorView<B> tableEditorView;

    private AbstractPreferencesHelperForTable preferencesHelper;

    /** The table, its toolbar and the composite holding both. */
    public static class TableEditorView<B> {

        private final Composite mainComposite;

        private final AbstractExtendedTableViewer<B> extendedTableViewer;

        private final ExtendedToolbarView extendedToolbar;

        TableEditorView(Composite parent, AbstractPreferenceTableEditorView<B> editor) {
            mainComposite = new Composite(parent, SWT.NONE);
            mainComposite.setLayout(new GridLayout(1, false));
            TableViewerCreator<B> creator = new TableViewerCreator<>(mainComposite);
            extendedTableViewer = new AbstractExtendedTableViewer<B>(creator) {
            };
            editor.createColumns(creator, creator.getTable());
            creator.init();
            extendedToolbar = editor.initToolBar(mainComposite, extendedTableViewer);
        }

        public Composite getMainComposite() {
            return mainComposite;
        }

        public ExtendedToolbarView getExtendedToolbar() {
            return extendedToolbar;
        }

        public Table getTable() {
            return extendedTableViewer.getTable();
        }

        public AbstractExtendedTableViewer<B> getExtendedTableViewer() {
            return extendedTableViewer;
        }

        public ExtendedTableModel<B> getExtendedTableModel() {
            return extendedTableViewer.getExtendedTableModel();
        }

        public void setExtendedTableModel(ExtendedTableModel<B> model) {
            extendedTableViewer.setExtendedTableModel(model);
        }
    }

    protected AbstractPreferenceTableEditorView(String name, String labelText, Composite parent,
            AbstractPreferencesHelperForTable preferencesHelper) {
        init(name, labelText);
        this.preferencesHelper = preferencesHelper;
        createControl(parent);
    }

    public AbstractPreferencesHelperForTable getPreferencesHelper() {
        return preferencesHelper;
    }

    protected abstract void createColumns(TableViewerCreator<B> tableViewerCreator, Table table);

    public abstract ExtendedTableModel<B> createModel();

    protected ExtendedToolbarView initToolBar(Composite parent, AbstractExtendedTableViewer<B> extendedTableViewer) {
        return new ExtendedToolbarView(parent, SWT.NONE, extendedTableViewer);
    }

    public TableEditorView<B> getTableEditorView() {
        return tableEditorView;
    }

    public TableViewerCreator<B> getTableViewerCreator() {
        return tableEditorView.getExtendedTableViewer().getTableViewerCreator();
    }

    public List<B> getList() {
        return tableEditorView.getExtendedTableModel().getBeansList();
    }

    @Override
    protected void adjustForNumColumns(int numColumns) {
        ((GridData) tableEditorView.getMainComposite().getLayoutData()).horizontalSpan = numColumns;
    }

    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        Label label = getLabelControl(parent);
        GridData labelData = new GridData();
        labelData.horizontalSpan = numColumns;
        label.setLayoutData(labelData);
        tableEditorView = new TableEditorView<>(parent, this);
        GridData tableData = new GridData(GridData.FILL_BOTH);
        tableData.horizontalSpan = numColumns;
        tableEditorView.getMainComposite().setLayoutData(tableData);
    }

    @Override
    public int getNumberOfControls() {
        return 1;
    }

    @Override
    protected void doLoadDefault() {
        tableEditorView.setExtendedTableModel(createModel());
    }
}
