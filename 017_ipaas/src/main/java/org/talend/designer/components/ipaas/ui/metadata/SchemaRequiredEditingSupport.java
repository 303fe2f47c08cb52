/*
 * Edits the Required? flag of a metadata column with a checkbox, storing it as the inverse of the
 * column's nullable setting.
 */
package org.talend.designer.components.ipaas.ui.metadata;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.talend.core.model.metadata.IMetadataColumn;

public class SchemaRequiredEditingSupport extends EditingSupport {

    private final CheckboxCellEditor editor;

    public SchemaRequiredEditingSupport(final ColumnViewer viewer) {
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
        // A required column is one that is not nullable, so a nullable column shows an unticked
        // box.
        return !((IMetadataColumn) element).isNullable();
    }

    @Override
    protected void setValue(Object element, Object value) {
        ((IMetadataColumn) element).setNullable(!(Boolean) value);
        getViewer().update(element, null);
    }

}
