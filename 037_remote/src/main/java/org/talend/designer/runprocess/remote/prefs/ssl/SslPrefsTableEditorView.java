/*
 * Builds an SSL preference table for a single SSL id, where each row is an SslParameter with an
 * editable property name, value and password flag. doLoad registers the list kept for that id in
 * the SslConfiguration parameter map. doStore writes the edited list back, or, after
 * setDeleted(true), removes the id from both the name and parameter maps. The name and
 * password-flag editors remember the selected row in doSetValue, let the superclass apply the
 * edit, then compare the row before and after to fill in defaults or redraw the masking. Values of
 * rows flagged as passwords are shown as asterisks both in the cell and while editing.
 */
package org.talend.designer.runprocess.remote.prefs.ssl;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.talend.commons.ui.runtime.swt.tableviewer.behavior.CellEditorValueAdapter;
import org.talend.commons.ui.runtime.swt.tableviewer.behavior.ComboEditorValueAdapter;
import org.talend.commons.ui.runtime.swt.tableviewer.behavior.IColumnLabelProvider;
import org.talend.commons.ui.swt.advanced.dataeditor.ExtendedToolbarView;
import org.talend.commons.ui.swt.extended.table.AbstractExtendedTableViewer;
import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;
import org.talend.commons.ui.swt.preferences.AbstractPreferenceTableEditorView;
import org.talend.commons.ui.swt.preferences.AbstractPreferencesHelperForTable;
import org.talend.commons.ui.swt.tableviewer.TableViewerCreator;
import org.talend.commons.ui.swt.tableviewer.TableViewerCreatorColumn;
import org.talend.commons.ui.swt.tableviewer.celleditor.EditableComboBoxCellEditor;
import org.talend.commons.utils.data.bean.IBeanPropertyAccessors;
import org.talend.designer.runprocess.remote.i18n.Messages;
import org.talend.designer.runprocess.remote.model.SslParameter;

public class SslPrefsTableEditorView extends AbstractPreferenceTableEditorView<SslParameter> {

    /**
     * Renders the value column: password rows show one asterisk per character, so "secret" shows
     * as "******" and a null value as an empty string, while other rows show the raw value, which
     * may be null.
     */
    private static class ValueFieldLabelProvider implements IColumnLabelProvider<SslParameter> {

        @Override
        public String getLabel(SslParameter bean) {
            if (bean.isPassword()) {
                return "*".repeat(Optional.ofNullable(bean.getPropertyValue()).orElse("").length());
            }
            return bean.getPropertyValue();
        }

    }

    /**
     * {@link SslConfiguration} configuration this panel is showing part of.
     */
    private SslConfiguration sslConfig;

    /**
     * Id of the SSL configuration this panel is showing data for.
     */
    private String sslId;

    /**
     * Flag to indicate if the SSL ID this panel is showing data for is marked to be deleted.
     */
    private boolean isDeleted = false;

    /**
     * The sslId chooses which entry of the sslConfig maps this view reads and writes, and
     * sslConfig is changed in place by doStore.
     */
    public SslPrefsTableEditorView(String name, String labelText, Composite parent,
            AbstractPreferencesHelperForTable preferencesHelper, String sslId, SslConfiguration sslConfig) {
        super(name, labelText, parent, preferencesHelper);
        this.sslId = sslId;
        this.sslConfig = sslConfig;
    }

    /**
     * Must run after super.createControl, which builds the main composite, toolbar and table that
     * are laid out again here.
     */
    @Override
    protected void createControl(Composite parent) {

        // create the composite
        super.createControl(parent);

        // update main panel and toolbar layouts
        GridData gd = new GridData(GridData.FILL_BOTH);
        this.getTableEditorView().getMainComposite().setLayoutData(gd);

        GridLayout layout = (GridLayout) this.getTableEditorView().getMainComposite().getLayout();
        // Two grid columns put the toolbar and the table side by side in one row.
        layout.numColumns = 2;

        // The toolbar keeps its natural size, centered horizontally and pinned to the top of its
        // cell, while the table below gets FILL_BOTH and takes the remaining space.
        gd = new GridData();
        gd.horizontalAlignment = SWT.CENTER;
        gd.verticalAlignment = SWT.BEGINNING;
        this.getTableEditorView().getExtendedToolbar().getToolbar().setLayoutData(gd);

        gd = new GridData(GridData.FILL_BOTH);
        this.getTableEditorView().getTable().setLayoutData(gd);

    }

    /**
     * Columns are created in display order: name, value, password flag. The name and flag columns
     * take their accessors from the helper list by index (1 and 2), while the value column defines
     * its own.
     */
    @Override
    protected void createColumns(TableViewerCreator tableViewerCreator, Table table) {

        List<IBeanPropertyAccessors> beanPropertyAccessors = SslParamsHelper.getInstance().getBeanPropertyAccessors();

        createPropertyNameColumn(tableViewerCreator, table, beanPropertyAccessors);

        createPropertyValueColumn(tableViewerCreator, table, beanPropertyAccessors);

        createIsPasswordColumn(tableViewerCreator, table, beanPropertyAccessors);

    }

    /**
     * The name column uses an editable combo that offers every SslProperty name as a suggestion
     * but still accepts free text. After a name is applied, the row's value and password flag may
     * be reset to the new property's defaults.
     */
    protected TableViewerCreatorColumn createPropertyNameColumn(TableViewerCreator<SslParameter> tableViewerCreator,
            Table table, List<IBeanPropertyAccessors> beanPropertyAccessors) {

        TableViewerCreatorColumn column = new TableViewerCreatorColumn(tableViewerCreator);
        column.setTitle(Messages.getString("SslPrefsTableEditorView.col.propName")); //$NON-NLS-1$
        column.setToolTipHeader(Messages.getString("SslPrefsTableEditorView.col.propName.desc")); //$NON-NLS-1$
        column.setBeanPropertyAccessors(beanPropertyAccessors.get(1));
        column.setWeight(20);
        column.setModifiable(true);
        column.setMinimumWidth(20);

        // use an "editable combo box" to allow the selection of one of the
        // predefined SSL properties or to manually enter a property name
        String[] suggestions = Arrays.asList(SslProperty.values()).stream()
                .map(SslProperty::getPropertyName).toArray(String[]::new);
        column.setCellEditor(new EditableComboBoxCellEditor(table, suggestions) {

            // Row being edited, taken from the table selection when the editor receives its value;
            // if nothing is selected it is null and the default-filling logic below is skipped.
            private SslParameter sslParam;

            @Override
            protected void doSetValue(Object newvalue) {
                super.doSetValue(newvalue);
                // save selected object so we can check later if we need to update
                // IS PASSWORD value
                TableViewer tableViewer = SslPrefsTableEditorView.this.getTableViewerCreator().getTableViewer();
                IStructuredSelection selection = tableViewer.getStructuredSelection();
                this.sslParam = (SslParameter) selection.getFirstElement();
            }

            // The old name and value are read before the superclass writes the new name into the
            // bean, because afterwards only the new name is left to compare.
            @Override
            protected void fireApplyEditorValue() {
                // save old name/value
                String oldName = null;
                String oldValue = null;
                if (this.sslParam != null) {
                    oldName = sslParam.getPropertyName();
                    if (oldName != null) {
                        oldName = oldName.trim();
                    }
                    oldValue = sslParam.getPropertyValue();
                    if (oldValue != null) {
                        oldValue = oldValue.trim();
                    }
                }

                // apply name
                super.fireApplyEditorValue();

                if (this.sslParam != null) {

                    // check if we need to update either IS PASSWORD or the VALUE
                    // no need to overwrite if old name/value was customized
                    SslProperty oldSslProp = SslProperty.getByPropertyName(oldName);
                    SslProperty newSslProp = SslProperty.getByPropertyName(sslParam.getPropertyName());
                    boolean updateValue = false;
                    // Defaults replace the value only when it was not customized: either the old
                    // name was unknown and the value blank, or the old name was a known property
                    // whose value still equals its default. Example: an empty row named
                    // "the.ssl.property" renamed to the keyStoreType name gets "PKCS12" and
                    // password false; a force row holding "true" renamed to keyStorePassword gets
                    // "" and password true; holding "false" it is left alone. Unknown new names
                    // never change the row.
                    if (oldSslProp == null && newSslProp != null && StringUtils.isBlank(oldValue)) {
                        updateValue = true;
                    } else if (oldSslProp != null && newSslProp != null && StringUtils.equals(oldValue, oldSslProp.getDefaultValue())) {
                        updateValue = true;
                    }
                    if (updateValue) {
                        sslParam.setIsPassword(newSslProp.isPassword());
                        sslParam.setPropertyValue(newSslProp.getDefaultValue());
                        // Refresh redraws the value and flag cells, which were changed directly on
                        // the bean rather than through an editor.
                        SslPrefsTableEditorView.this.getTableViewerCreator().getTableViewer().refresh();
                    }

                }

            }

        });

        return column;

    }

    /**
     * The value column reads and writes the bean's value directly. It edits through
     * PasswordCellEditor, so password rows are masked while typing, and it displays through
     * ValueFieldLabelProvider.
     */
    protected TableViewerCreatorColumn createPropertyValueColumn(TableViewerCreator<SslParameter> tableViewerCreator, Table table,
            List<IBeanPropertyAccessors> beanPropertyAccessors) {

        TableViewerCreatorColumn column = new TableViewerCreatorColumn(tableViewerCreator);
        column.setTitle(Messages.getString("SslPrefsTableEditorView.col.propValue")); //$NON-NLS-1$
        column.setToolTipHeader(Messages.getString("SslPrefsTableEditorView.col.propValue.desc")); //$NON-NLS-1$
        column.setBeanPropertyAccessors(new IBeanPropertyAccessors<SslParameter, String>() {
            @Override
            public String get(SslParameter bean) {
                return bean.getPropertyValue();
            }
            @Override
            public void set(SslParameter bean, String value) {
                bean.setPropertyValue(value);
            }
        });
        column.setWeight(20);
        column.setModifiable(true);
        column.setMinimumWidth(20);
        column.setCellEditor(new PasswordCellEditor(table));
        column.setLabelProvider(new ValueFieldLabelProvider());

        return column;

    }

    protected TableViewerCreatorColumn createIsPasswordColumn(TableViewerCreator<SslParameter> tableViewerCreator, Table table,
            List<IBeanPropertyAccessors> beanPropertyAccessors) {

        // The adapter offers the items "true" and "false", defaults to "false", and shows the
        // bean's typed flag as its string form.
        CellEditorValueAdapter comboValueAdapter = new ComboEditorValueAdapter(Boolean.FALSE.toString()) {

            @Override
            public Object[] getItems(CellEditor cellEditor) {
                return new Object[] { Boolean.TRUE.toString(), Boolean.FALSE.toString() };
            }

            @Override
            public String getColumnText(CellEditor cellEditor, Object bean, Object originalTypedValue) {
                return String.valueOf(originalTypedValue);
            }

        };

        TableViewerCreatorColumn column = new TableViewerCreatorColumn(tableViewerCreator);
        column.setTitle(Messages.getString("SslPrefsTableEditorView.col.isPassword")); //$NON-NLS-1$
        column.setToolTipHeader(Messages.getString("SslPrefsTableEditorView.col.isPassword.desc")); //$NON-NLS-1$
        column.setBeanPropertyAccessors(beanPropertyAccessors.get(2));
        column.setWeight(10);
        column.setModifiable(true);
        column.setMinimumWidth(10);

        // override last column to use a non-editable combo box cell editor
        ComboBoxCellEditor cellEditor = new ComboBoxCellEditor(tableViewerCreator.getTable(),
                new String[] { Boolean.TRUE.toString(), Boolean.FALSE.toString() }, SWT.NONE) {

            // Same selection capture as in the name column, so the row's flag can be read before
            // the edit is applied.
            private SslParameter sslParam;

            @Override
            protected void doSetValue(Object newvalue) {
                super.doSetValue(newvalue);
                // save selected object so we can check later if we need to update
                // IS PASSWORD value
                TableViewer tableViewer = SslPrefsTableEditorView.this.getTableViewerCreator().getTableViewer();
                IStructuredSelection selection = tableViewer.getStructuredSelection();
                this.sslParam = (SslParameter) selection.getFirstElement();
            }

            @Override
            protected void fireApplyEditorValue() {

                // check if IS PASSWORD value changed
                boolean oldIsPassword = false;
                if (this.sslParam != null) {
                    oldIsPassword = sslParam.isPassword();
                }

                // apply IS PASSWORD
                super.fireApplyEditorValue();

                if (this.sslParam != null) {

                    // check if need to update
                    boolean newIsPassword = sslParam.isPassword();
                    // Redraw only when the flag actually flipped and there is a value to mask or
                    // unmask. For example, switching a row whose value is "abc" to true turns its
                    // cell into "***", while a row with an empty value looks the same either way.
                    if (oldIsPassword == newIsPassword) {
                        return;
                    }

                    // check if a value was not set
                    String propertyValue = sslParam.getPropertyValue();
                    if (StringUtils.isEmpty(propertyValue)) {
                        return;
                    }

                    // the value stays plain text (it is encrypted only when stored); the masking changes
                    boolean refresh = false;
                    if (oldIsPassword && !newIsPassword) {
                        refresh = true;
                    } else if (!oldIsPassword && newIsPassword) {
                        refresh = true;
                    }

                    // redraw table
                    if (refresh) {
                        SslPrefsTableEditorView.this.getTableViewerCreator().getTableViewer().refresh();
                    }

                }

            }

        };
        // Making the combo read-only limits the flag to the two listed strings instead of free
        // text.
        CCombo enableCombo = (CCombo) cellEditor.getControl();
        enableCombo.setEditable(false);
        column.setCellEditor(cellEditor, comboValueAdapter);


        return column;

    }

    /**
     * The toolbar gets a supplier rather than the id itself, so each new row reads sslId at the
     * moment it is added.
     */
    @Override
    protected ExtendedToolbarView initToolBar(Composite parent, AbstractExtendedTableViewer<SslParameter> extendedTableViewier) {
        return new SslToolBar(parent, extendedTableViewier, () -> sslId);
    }

    public String getSslId() {
        return sslId;
    }

    /**
     * Only marks the id; removal from the configuration happens in the next doStore.
     */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    protected void doLoad() {
        // Replaces the table model with a new SslParameterModel and then registers the stored rows
        // into it.
        tableEditorView.setExtendedTableModel(createModel());
        loadData();
    }

    @Override
    protected void doStore() {
        // Deleted ids are dropped from both maps, and the table contents are not stored.
        if (isDeleted) {
            sslConfig.getSslNameMap().remove(sslId);
            sslConfig.getSslParameterMap().remove(sslId);
            return;
        }
        List<SslParameter> list = getList();
        // The table's current rows replace any list already stored under this id.
        sslConfig.getSslParameterMap().put(sslId, list);
    }

    @Override
    public ExtendedTableModel createModel() {
        return new SslParameterModel();
    }

    private void loadData() {
        // When the id has no list, a new empty one is registered but not added to the map; it
        // reaches the configuration only through doStore.
        List<SslParameter> sslParameters = sslConfig.getSslParameterMap().getOrDefault(sslId, new LinkedList<>());
        this.tableEditorView.getExtendedTableModel().registerDataList(sslParameters);
    }

    /**
     * Cell editor that shows values as passwords if the column it is editing
     * is marked as a password.
     */
    private class PasswordCellEditor extends TextCellEditor {

        public PasswordCellEditor(Composite parent) {
            super(parent);
        }

        /**
         * The echo character is chosen on each edit from the selected row's flag: '*' hides typed
         * characters for password rows and '\0' turns masking off. This is needed because one
         * editor instance serves every row.
         */
        @Override
        protected void doSetValue(Object value) {

            // get selected value to verify if it is a password
            TableViewer tableViewer = SslPrefsTableEditorView.this.getTableViewerCreator().getTableViewer();
            IStructuredSelection selection = tableViewer.getStructuredSelection();
            SslParameter sslParam = (SslParameter) selection.getFirstElement();

            // hide password when editing if this a password column
            if (sslParam.isPassword()) {
                this.text.setEchoChar('*');
            } else {
                this.text.setEchoChar('\0');
            }

            // finish operation
            super.doSetValue(value);

        }

    }

}
