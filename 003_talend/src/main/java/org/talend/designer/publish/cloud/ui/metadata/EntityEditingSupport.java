/*
 * Edits a row's entity as free text with one TextCellEditor, created with the viewer and shared by
 * all rows. Null and empty text are treated as the same value: a missing entity is shown as an
 * empty string, and an empty entry is stored as null.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.talend.designer.publish.cloud.ui.metadata.MetadataTable.MetadataElement;

public class EntityEditingSupport extends EditingSupport {

    private final TextCellEditor editor;

    public EntityEditingSupport(ColumnViewer viewer) {
        super(viewer);
        // Created once against the viewer's control, so the viewer must already have its control
        // when this support is built.
        this.editor = new TextCellEditor((Composite) viewer.getControl(), SWT.NONE);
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
        String entity = ((MetadataElement) element).getEntity();
        return (entity != null ? entity : "");
    }

    @Override
    protected void setValue(Object element, Object value) {
        // Assumes the text editor hands back a String; an empty entry clears the entity to null.
        String entity = (String) value;
        ((MetadataElement) element).setEntity(entity.isEmpty() ? null : entity);
    }

}
