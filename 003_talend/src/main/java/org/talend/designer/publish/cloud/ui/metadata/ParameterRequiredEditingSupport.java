/*
 * Edit support for the Required? column of ParametersTable: a checkbox editor that toggles the
 * prompt-needed flag of each row's context parameter, with every row editable.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ParameterRequiredEditingSupport extends EditingSupport {

    private final CheckboxCellEditor editor;

    /**
     * Instantiates a new parameter required editing support.
     *
     * @param viewer the viewer
     */
    public ParameterRequiredEditingSupport(ColumnViewer viewer) {
        super(viewer);
        // This one checkbox editor serves all rows, and its value is a Boolean.
        this.editor = new CheckboxCellEditor((Composite) viewer.getControl(), SWT.NONE);
    }

    @Override
    protected boolean canEdit(Object element) {
        return true;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return this.editor;
    }

    @Override
    protected Object getValue(Object element) {
        // Boxed Boolean from isPromptNeeded; setValue casts the edited value back to Boolean and
        // hands it to ContextElement.setPromptNeeded, which redraws the row and refreshes the
        // Contexts view.
        return ((ParametersTable.ContextElement) element).getContextParameter().isPromptNeeded();
    }

    @Override
    protected void setValue(Object element, Object value) {
        ((ParametersTable.ContextElement) element).setPromptNeeded((Boolean) value);
    }

}
