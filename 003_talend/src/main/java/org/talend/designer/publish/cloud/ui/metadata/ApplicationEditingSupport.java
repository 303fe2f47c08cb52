/*
 * Edits a row's application through a combo box whose choices depend on the row's category.
 * getCellEditor offers the known applications of that category, plus the row's current value when
 * it is not a known application, so the existing entry stays selectable. getValue and setValue
 * convert between known Application objects and raw values. One combo editor is created lazily and
 * reused for every row, and only its input is reset on each call.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.widgets.Composite;
import org.talend.designer.publish.cloud.ui.metadata.MetadataTable.MetadataElement;
import org.talend.ipaas.model.metadata.action.Application;
import org.talend.ipaas.model.metadata.action.Categorization;
import org.talend.ipaas.model.metadata.action.Category;

public class ApplicationEditingSupport extends EditingSupport {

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
        MetadataElement metadataElement = (MetadataElement) element;
        Category category = Categorization.getInstance().getCategory(metadataElement.getCategory());

        Collection<Object> input = new ArrayList<Object>();

        // Worked example: with an unknown category and an unknown application "X", the list holds
        // only "X"; with an unknown category and a known application, the list is empty.
        if (category != null) {
            input.addAll(category.getApplications());
        }

        if (Categorization.getInstance().getApplication(metadataElement.getApplication()) == null) {
            input.add(metadataElement.getApplication());
        }
        
        // The editor is created on first use and then shared, so its label and content providers
        // are set only once.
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
        MetadataElement metadataElement = (MetadataElement) element;
        Application application = Categorization.getInstance().getApplication(metadataElement.getApplication());
        // Falls back to the raw value so the combo can preselect the extra entry added for an
        // unknown application.
        return (application != null ? application : metadataElement.getApplication());
    }

    @Override
    protected void setValue(Object element, Object value) {
        MetadataElement metadataElement = (MetadataElement) element;
        if (value instanceof Application) {
            metadataElement.setApplication((Application) value);
        } else {
            // For any value that is not an Application, the combo's displayed text is stored as
            // the raw application value.
            metadataElement.setApplication(editor.getViewer().getCCombo().getText());
        }
    }

}
