// Stand-in for the studio host: the labels and icons of the repository view.
package org.talend.core.repository.ui.view;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.Property;

public class RepositoryLabelProvider extends org.eclipse.jface.viewers.LabelProvider
        implements org.eclipse.jface.viewers.IColorProvider, org.eclipse.jface.viewers.IFontProvider {

    private static final Map<String, Image> JOBLET_ICONS = new HashMap<>();

    private RepositoryLabelProvider() {
    }

    /** The joblet's own icon (from its item's bytes), else a plain 32x32 one. */
    public static Image getJobletCustomIcon(Property property) {
        Image image = JOBLET_ICONS.get(property.getId());
        if (image == null || image.isDisposed()) {
            ByteArray icon = property.getItem() instanceof JobletProcessItem ? ((JobletProcessItem) property.getItem()).getIcon() : null;
            if (icon != null && icon.getInnerContent() != null && icon.getInnerContent().length > 0) {
                image = new Image(Display.getDefault(), new ByteArrayInputStream(icon.getInnerContent()));
            } else {
                image = new Image(Display.getDefault(), 32, 32);
            }
            JOBLET_ICONS.put(property.getId(), image);
        }
        return image;
    }

    private org.talend.repository.ui.views.IRepositoryView view;

    public RepositoryLabelProvider(org.talend.repository.ui.views.IRepositoryView view) {
        this.view = view;
    }

    public org.talend.repository.ui.views.IRepositoryView getView() {
        return view;
    }

    /** A repository node shows its label, or its object's label. */
    @Override
    public String getText(Object element) {
        if (element instanceof org.talend.repository.model.RepositoryNode
                && ((org.talend.repository.model.RepositoryNode) element).getLabel() != null) {
            return ((org.talend.repository.model.RepositoryNode) element).getLabel();
        }
        if (element instanceof org.talend.repository.model.IRepositoryNode) {
            return ((org.talend.repository.model.IRepositoryNode) element).getDisplayText();
        }
        return super.getText(element);
    }

    @Override
    public org.eclipse.swt.graphics.Color getBackground(Object element) {
        return null;
    }

    @Override
    public org.eclipse.swt.graphics.Color getForeground(Object element) {
        return null;
    }

    @Override
    public org.eclipse.swt.graphics.Font getFont(Object element) {
        return null;
    }
}
