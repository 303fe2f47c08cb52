/*
 * Edit support for the Description column of ParametersTable: a text editor that reads and writes
 * the comment of each row's context parameter, with every row editable.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ParameterDescriptionEditingSupport extends EditingSupport {

    private final TextCellEditor editor;

    public ParameterDescriptionEditingSupport(ColumnViewer viewer) {
        super(viewer);
        // This one editor serves all rows.
        this.editor = new TextCellEditor((Composite) viewer.getControl(), SWT.NONE);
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
        // Rows must be ParametersTable.ContextElement; setValue goes through
        // ContextElement.setComment, which also redraws the row.
        return ((ParametersTable.ContextElement) element).getContextParameter().getComment();
    }

    @Override
    protected void setValue(Object element, Object value) {
        ((ParametersTable.ContextElement) element).setComment((String) value);
    }

}
