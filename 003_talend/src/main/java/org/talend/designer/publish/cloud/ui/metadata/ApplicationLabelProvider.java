package org.talend.designer.publish.cloud.ui.metadata;

import org.eclipse.jface.viewers.LabelProvider;
import org.talend.ipaas.model.metadata.action.Application;

/**
 * Shows an application of the catalogue by its name; any other value (free text) as it is.
 */
public class ApplicationLabelProvider extends LabelProvider {

    @Override
    public String getText(Object element) {
        // A catalogue application shows its name. A null element shows as an empty string, not
        // "null".
        if (element instanceof Application) {
            return ((Application) element).getName();
        }
        return element == null ? "" : element.toString(); //$NON-NLS-1$
    }
}
