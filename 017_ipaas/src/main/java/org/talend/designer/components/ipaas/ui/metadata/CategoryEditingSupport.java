/*
 * Lets the Category column be edited through a combo box that lists every known category, plus the
 * row's own category text when it matches none. Known categories are passed around as Category
 * objects labelled by name, and unknown ones as strings. setValue therefore calls either the
 * object or the text overload of the row's setCategory, and that overload decides whether the
 * application must be reset.
 */
package org.talend.designer.components.ipaas.ui.metadata;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.talend.ipaas.model.metadata.action.Categorization;
import org.talend.ipaas.model.metadata.action.Category;

public class CategoryEditingSupport extends EditingSupport {

    /**
     * Built on the first edit and reused; each edit only replaces its input list.
     */
    private ComboBoxViewerCellEditor editor;

    public CategoryEditingSupport(ColumnViewer viewer) {
        super(viewer);
    }

    @Override
    protected boolean canEdit(Object element) {
        return true;

    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        Collection<Object> input = new ArrayList<>();
        // The list is rebuilt on every edit, so it reflects the categorisation as it is at that
        // moment.
        for (Category category : Categorization.getInstance().getCategories()) {
            input.add(category);
        }
        // Keep an unknown category as plain text
        MetadataTable.MetadataElement metadataElement = (MetadataTable.MetadataElement) element;
        if (Categorization.getInstance().getCategory(metadataElement.getCategory()) == null) {
            input.add(metadataElement.getCategory());
        }
        if (editor == null) {
            editor = new ComboBoxViewerCellEditor((Composite) getViewer().getControl());
            editor.setLabelProvider(new LabelProvider() {

                @Override
                public String getText(Object element) {
                    if (element instanceof Category) {
                        return ((Category) element).getName();
                    }
                    // Plain strings fall through to the default label, which shows them as they
                    // are.
                    return super.getText(element);
                }

            });
            editor.setContentProvider(ArrayContentProvider.getInstance());
        }
        editor.setInput(input);
        return editor;
    }

    @Override
    protected Object getValue(Object element) {
        MetadataTable.MetadataElement metadataElement = (MetadataTable.MetadataElement) element;
        Category category = Categorization.getInstance().getCategory(metadataElement.getCategory());
        // else the label provider will return the text
        return category != null ? category : metadataElement.getCategory();
    }

    @Override
    protected void setValue(Object element, Object value) {
        MetadataTable.MetadataElement metadataElement = (MetadataTable.MetadataElement) element;
        // The object overload switches to the category's first application; the text overload
        // clears the application and may reopen the Application cell for editing.
        if(value instanceof Category){
            metadataElement.setCategory((Category) value);            
        }else{
            metadataElement.setCategory(editor.getViewer().getCCombo().getText());
        }
    }

}
