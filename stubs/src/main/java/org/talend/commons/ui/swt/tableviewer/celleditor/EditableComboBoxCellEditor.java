// Stand-in for the studio host's table library: a cell editor whose value is the text of an editable combo.
package org.talend.commons.ui.swt.tableviewer.celleditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class EditableComboBoxCellEditor extends CellEditor {

    private final String[] items;

    private CCombo combo;

    public EditableComboBoxCellEditor(Composite parent, String[] items) {
        this.items = items;
        create(parent);
    }

    @Override
    protected Control createControl(Composite parent) {
        combo = new CCombo(parent, SWT.NONE);
        combo.setItems(items);
        combo.setFont(parent.getFont());
        combo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
                applyAndDeactivate();
            }
        });
        combo.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                if (isActivated()) {
                    applyAndDeactivate();
                }
            }
        });
        return combo;
    }

    private void applyAndDeactivate() {
        markDirty();
        setValueValid(isCorrect(doGetValue()));
        fireApplyEditorValue();
        deactivate();
    }

    @Override
    protected Object doGetValue() {
        return combo.getText();
    }

    @Override
    protected void doSetFocus() {
        combo.setFocus();
    }

    @Override
    protected void doSetValue(Object value) {
        combo.setText(value == null ? "" : String.valueOf(value));
    }
}
