/*
 * Supplies the text for three table columns of rows: category, application and entity, with no
 * images. Category and application show the known object's name when the raw value resolves
 * through Categorization, and otherwise show the raw value itself. Entity shows an empty string
 * when it is null.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.talend.designer.publish.cloud.ui.metadata.MetadataTable.MetadataElement;
import org.talend.ipaas.model.metadata.action.Application;
import org.talend.ipaas.model.metadata.action.Categorization;
import org.talend.ipaas.model.metadata.action.Category;

public class MetadataLabelProvider extends BaseLabelProvider implements ITableLabelProvider {

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        MetadataElement metadataElement = (MetadataElement) element;
        // Column 0 is category, 1 is application and 2 is entity; any other index gives null.
        switch (columnIndex) {
        case 0:
            Category category = Categorization.getInstance().getCategory(metadataElement.getCategory());
            if (category != null) {
                return category.getName();   
            }
            // An unknown category is shown as stored, so a value typed by hand still appears in
            // the table.
            return metadataElement.getCategory();
        case 1:
            Application application = Categorization.getInstance().getApplication(metadataElement.getApplication());
            if (application != null) {
                return application.getName();   
            }
            return metadataElement.getApplication();            
        case 2:
            if (metadataElement.getEntity() != null) {
                return metadataElement.getEntity();
            }
            return "";
        default:
            return null;
        }
    }

}
