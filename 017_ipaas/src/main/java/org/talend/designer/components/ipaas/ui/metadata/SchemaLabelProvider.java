/*
 * Supplies cell text and images for schema rows backed by metadata columns: the label in column 0,
 * a checkbox image for required in column 1, and the comment in column 2.
 */
package org.talend.designer.components.ipaas.ui.metadata;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.metadata.IMetadataColumn;

public class SchemaLabelProvider extends BaseLabelProvider implements ITableLabelProvider {

    private final Shell shell;

    public SchemaLabelProvider(Shell shell) {
        this.shell = shell;
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        switch (columnIndex) {
        case 1:
            // The box is ticked when the column is not nullable, which matches the Required?
            // meaning. The image provider needs the shell.
            return CheckboxImageProvider.getImage(shell, !((IMetadataColumn) element).isNullable());
        }
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        final IMetadataColumn contextParameter = (IMetadataColumn) element;
        switch (columnIndex) {
        case 0:
            return contextParameter.getLabel();
        case 2:
            return contextParameter.getComment();
        }

        // Column 1 shows only an image, so it and any unknown index get no text.
        return null;
    }

}
