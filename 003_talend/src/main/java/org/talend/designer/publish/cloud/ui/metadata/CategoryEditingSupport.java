/*
 * Edits a row's category through a combo box listing every known category, plus the row's current
 * value when it is not a known category, so that value stays selectable. getValue returns the
 * known Category object when one matches and otherwise the raw value. setValue stores a chosen
 * Category directly and otherwise stores the combo's text. One combo editor is created lazily and
 * shared by all rows, and its input is rebuilt on each call.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.talend.designer.publish.cloud.ui.metadata.MetadataTable.MetadataElement;
import org.talend.ipaas.model.metadata.action.Categorization;
import org.talend.ipaas.model.metadata.action.Category;

public class CategoryEditingSupport extends EditingSupport {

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
        Collection<Object> input = new ArrayList<Object>();

        for (Category category : Categorization.getInstance().getCategories()) {
            input.add(category);
        }

        MetadataElement metadataElement = (MetadataElement) element;
        // Worked example: with known categories A and B and a row holding the unknown value "Z",
        // the list is A, B, "Z"; a row holding A gets just A, B.
        if (Categorization.getInstance().getCategory(metadataElement.getCategory()) == null) {
            input.add(metadataElement.getCategory());
        }

        // The editor is built once, on first use, and reused afterwards, so the label and content
        // providers are attached only once.
        if (editor == null) {
            editor = new ComboBoxViewerCellEditor((Composite) getViewer().getControl());
            editor.setLabelProvider(new LabelProvider() {

                @Override
                public String getText(Object element) {
                    if (element instanceof Category) {
                        return ((Category) element).getName();
                    }
                    // Non-Category entries, meaning raw unknown values, fall back to the default
                    // label, which is the element's toString text, or an empty string for null.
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
        MetadataElement metadataElement = (MetadataElement) element;
        Category category = Categorization.getInstance().getCategory(metadataElement.getCategory());
        // Returning the raw value when it is unknown lets the combo select the extra entry added
        // in getCellEditor.
        return (category != null ? category : metadataElement.getCategory());
    }

    @Override
    protected void setValue(Object element, Object value) {
        MetadataElement metadataElement = (MetadataElement) element;
        if (value instanceof Category) {
            metadataElement.setCategory((Category) value);
        } else {
            // For any value that is not a Category, the combo's displayed text is stored as the
            // raw category value.
            metadataElement.setCategory(editor.getViewer().getCCombo().getText());
        }
    }

}
