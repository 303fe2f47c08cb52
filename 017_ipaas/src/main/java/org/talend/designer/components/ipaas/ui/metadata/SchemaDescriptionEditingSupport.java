/*
 * Lets the Description column of a schema table edit a metadata column's comment in place through
 * one text cell editor.
 */
package org.talend.designer.components.ipaas.ui.metadata;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.talend.core.model.metadata.IMetadataColumn;

public class SchemaDescriptionEditingSupport extends EditingSupport {

    /**
     * A single editor instance, created on the viewer's control, is reused for every row.
     */
    private final TextCellEditor editor;

    public SchemaDescriptionEditingSupport(final ColumnViewer viewer) {
        super(viewer);
        this.editor = new TextCellEditor((Composite) viewer.getControl(), SWT.NONE);
    }

    @Override
    protected boolean canEdit(Object element) {
        // Every row is editable. Elements are expected to be IMetadataColumn, as the casts below
        // assume.
        return true;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return editor;
    }

    @Override
    protected Object getValue(Object element) {
        return ((IMetadataColumn) element).getComment();
    }

    @Override
    protected void setValue(Object element, Object value) {
        ((IMetadataColumn) element).setComment((String) value);
        // Redraws the row. When the viewer is a SchemaTable, its update override also runs here.
        getViewer().update(element, null);
    }

}
