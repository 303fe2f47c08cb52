/*
 * Lets the Application column of the metadata table be edited through a combo box that offers the
 * applications of the row's category. A value travels as an Application object when the stored
 * text matches a known application, and as a plain string otherwise, so rows that hold unknown
 * applications can still be shown and edited.
 */
package org.talend.designer.components.ipaas.ui.metadata;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.widgets.Composite;
import org.talend.ipaas.model.metadata.action.Application;
import org.talend.ipaas.model.metadata.action.Categorization;
import org.talend.ipaas.model.metadata.action.Category;

public class ApplicationEditingSupport extends EditingSupport {

    /**
     * Created on the first edit and reused for every row; only its input changes per row.
     */
    private ComboBoxViewerCellEditor editor;

    public ApplicationEditingSupport(ColumnViewer viewer) {
        super(viewer);
    }

    @Override
    protected boolean canEdit(Object element) {
        return true;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        MetadataTable.MetadataElement metadataElement = (MetadataTable.MetadataElement) element;
        Category category = Categorization.getInstance().getCategory(metadataElement.getCategory());
        // Category can be null if it is not known
        Collection<Object> input = new ArrayList<>();
        if (category != null) {
            input.addAll(category.getApplications());
        }
        // Keep an unknown application as plain text
        if (Categorization.getInstance().getApplication(metadataElement.getApplication()) == null) {
            // Example: a row whose application text "legacyApp" matches nothing gets its
            // category's applications plus "legacyApp", so the current value still appears in the
            // list.
            input.add(metadataElement.getApplication());
        }
        if (editor == null) {
            editor = new ComboBoxViewerCellEditor((Composite) getViewer().getControl());
            editor.setLabelProvider(new ApplicationLabelProvider());
            editor.setContentProvider(ArrayContentProvider.getInstance());
        }
        editor.setInput(input);
        return editor;
    }

    @Override
    protected Object getValue(Object element) {
        MetadataTable.MetadataElement metadataElement = (MetadataTable.MetadataElement) element;
        Application application = Categorization.getInstance().getApplication(metadataElement.getApplication());
        // else ApplicationLabelProvider will return the text
        return application != null ? application : metadataElement.getApplication();
    }

    @Override
    protected void setValue(Object element, Object value) {
        MetadataTable.MetadataElement metadataElement = (MetadataTable.MetadataElement) element;
        // A pick from the list arrives as an Application. Anything else is read from the combo's
        // current text, which covers typed values and the plain-text entry added above.
        if(value instanceof Application){
            metadataElement.setApplication((Application) value);            
        }else{
            metadataElement.setApplication(editor.getViewer().getCCombo().getText());
        }
    }

}
