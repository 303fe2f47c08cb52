// Stand-in for the studio host: the labels and icons of the repository view's nodes.
package org.talend.repository.viewer.label;

import org.eclipse.jface.viewers.LabelProvider;
import org.talend.commons.ui.runtime.image.IImage;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.model.RepositoryNode;

public class RepositoryViewLabelProvider extends LabelProvider {

    /** The icon of the item type; null leaves the view's default. */
    protected IImage getIcon(ERepositoryObjectType itemType) {
        return null;
    }

    @Override
    public String getText(Object element) {
        return element instanceof RepositoryNode ? ((RepositoryNode) element).getDisplayText() : super.getText(element);
    }
}
