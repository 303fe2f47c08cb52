// Stand-in for the studio host: the labels of the documentation nodes.
package org.talend.repository.documentation.repository.label;

import org.talend.repository.model.RepositoryNode;

public abstract class GeneratedDocLabelProvider {

    /** The label of a documentation node: its object's label, or for the root node its type. */
    public String getText(Object element) {
        if (element instanceof RepositoryNode && isRootTypeNode((RepositoryNode) element)) {
            return ((RepositoryNode) element).getObjectType().getType();
        }
        return element instanceof RepositoryNode && ((RepositoryNode) element).getObject() != null
                ? ((RepositoryNode) element).getObject().getLabel() : null;
    }

    protected abstract boolean isRootTypeNode(RepositoryNode node);
}
