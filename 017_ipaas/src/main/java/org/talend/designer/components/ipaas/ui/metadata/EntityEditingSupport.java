/*
 * Edits the free-text Entity column with one text editor shared by all rows. It translates between
 * the row's nullable entity and the non-null string the text editor expects.
 */
package org.talend.designer.components.ipaas.ui.metadata;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class EntityEditingSupport extends EditingSupport {

    private final TextCellEditor editor;

    public EntityEditingSupport(ColumnViewer viewer) {
        super(viewer);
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
        // A missing entity shows as an empty field.
        String entity = ((MetadataTable.MetadataElement) element).getEntity();
        return entity != null ? entity : ""; //$NON-NLS-1$
    }

    @Override
    protected void setValue(Object element, Object value) {
        // Clearing the field stores null, so the row is saved as having no entity rather than an
        // empty one.
        String entity = (String) value;
        ((MetadataTable.MetadataElement) element).setEntity(entity.isEmpty() ? null : entity);
    }

}
