/*
 * Supplies the text for the three metadata table columns, in the order the table creates them:
 * category, application and entity. Category and application values that resolve through the
 * categorisation are shown by their display names. Text that resolves to nothing is shown as
 * stored, and a missing entity shows as an empty cell. No column has an image.
 */
package org.talend.designer.components.ipaas.ui.metadata;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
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
        MetadataTable.MetadataElement metadataElement = (MetadataTable.MetadataElement) element;
        switch (columnIndex) {
        case 0:
            Category category = Categorization.getInstance().getCategory(metadataElement.getCategory());
            if (category != null) {
                return category.getName();
            }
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
            return ""; //$NON-NLS-1$
        default:
            // An index outside the three columns gives no text.
            return null;
        }
    }

}
