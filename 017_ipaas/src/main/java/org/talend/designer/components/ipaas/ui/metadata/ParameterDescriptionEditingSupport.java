/*
 * Edits the Description column of the parameters table as free text with one shared text editor.
 * It shows the context parameter's comment and hands the edited string to the row's setComment.
 */
package org.talend.designer.components.ipaas.ui.metadata;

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
        editor = new TextCellEditor((Composite) viewer.getControl(), SWT.NONE);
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
        // The comment is read straight from the parameter, while writes go through the row.
        return ((ParametersTable.ContextElement)element).getContextParameter().getComment();
    }

    @Override
    protected void setValue(Object element, Object value) {
        ((ParametersTable.ContextElement)element).setComment((String) value);
    }

}
