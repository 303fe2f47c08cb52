/*
 * Supplies a JFace tree viewer with repository nodes, starting below the root of the tree that
 * holds the source node. Elements and children both come from IRepositoryNode.getChildren, and
 * hasChildren is derived from getChildren. A subclass that overrides getChildren to filter nodes
 * therefore changes the top level, the expanded levels and the expand arrows together. It also
 * offers subclasses a depth-first search by content type and a folder test.
 */
package org.talend.designer.analysis.massUpdate.dialog;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.ui.views.IRepositoryView;

/**
 * Repository-tree content of the impact page: the tree starts at the root of the source node's
 * repository; subclasses decide which children are shown.
 */
public abstract class AbsAnalysisContentProvider implements ITreeContentProvider {

    private final IRepositoryView view;

    private final IRepositoryNode sourceNode;

    public AbsAnalysisContentProvider(IRepositoryView view, IRepositoryNode sourceNode) {
        this.view = view;
        this.sourceNode = sourceNode;
    }

    public IRepositoryView getView() {
        return view;
    }

    /**
     * The root of the source node's tree; the source node itself when it is no RepositoryNode.
     */
    public RepositoryNode getRoot() {
        // Without a RepositoryNode there is no root to climb to, and null is returned.
        if (sourceNode instanceof RepositoryNode) {
            return ((RepositoryNode) sourceNode).getRoot();
        }
        return null;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        RepositoryNode root = getRoot();
        // With no root the viewer shows an empty tree. Otherwise the root itself is hidden and its
        // children form the top level.
        if (root == null) {
            return new Object[0];
        }
        return getChildren(root);
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof IRepositoryNode) {
            return ((IRepositoryNode) parentElement).getChildren().toArray();
        }
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        if (element instanceof RepositoryNode) {
            return ((RepositoryNode) element).getParent();
        }
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // Builds the full child array just to test its length, going through getChildren so any
        // subclass filter applies.
        return getChildren(element).length > 0;
    }

    /**
     * Depth-first search for the first node holding the given content type.
     */
    public RepositoryNode findRepositoryNode(IRepositoryNode root, ERepositoryObjectType type) {
        if (root == null) {
            return null;
        }
        // Pre-order: a node is checked before its children, and content types are compared by
        // identity, so the first match in child order wins.
        if (root instanceof RepositoryNode && ((RepositoryNode) root).getContentType() == type) {
            return (RepositoryNode) root;
        }
        List<IRepositoryNode> children = root.getChildren();
        for (IRepositoryNode child : children) {
            RepositoryNode found = findRepositoryNode(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public boolean isFolderNode(IRepositoryNode node) {
        return node != null && (node.getType() == ENodeType.SIMPLE_FOLDER || node.getType() == ENodeType.SYSTEM_FOLDER
                || node.getType() == ENodeType.STABLE_SYSTEM_FOLDER);
    }
}
