/*
 * Edits the parameters table's required flag with one shared checkbox editor. It reads the context
 * parameter's prompt-needed flag and writes the edited value back through the row's
 * setPromptNeeded.
 */
package org.talend.designer.components.ipaas.ui.metadata;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ParameterRequiredEditingSupport extends EditingSupport {

    private final CheckboxCellEditor editor;
    
    public ParameterRequiredEditingSupport(ColumnViewer viewer) {
        super(viewer);
        this.editor = new CheckboxCellEditor((Composite) viewer.getControl(), SWT.NONE);
    }

    @Override
    protected boolean canEdit(Object element) {
        return true;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return editor;
    }

    @Override
    protected Object getValue(Object element) {
        // The checkbox cell editor exchanges Boolean values, which is why setValue casts the
        // edited value to Boolean.
        return ((ParametersTable.ContextElement)element).getContextParameter().isPromptNeeded();
    }

    @Override
    protected void setValue(Object element, Object value) {
        ((ParametersTable.ContextElement)element).setPromptNeeded((Boolean) value);
    }

}
