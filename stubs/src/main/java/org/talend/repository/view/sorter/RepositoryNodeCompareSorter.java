// Stand-in for the studio host: sorts the children of repository nodes by a comparison of nodes.
package org.talend.repository.view.sorter;

import java.util.Arrays;
import org.talend.repository.model.RepositoryNode;

public abstract class RepositoryNodeCompareSorter {

    /** Sorts the children of the parent; the base sorts all. */
    public void sort(RepositoryNode parent, Object[] children) {
        sortChildren(parent, children);
    }

    protected void sortChildren(RepositoryNode parent, Object[] children) {
        sortChildren(children);
    }

    protected void sortChildren(Object[] children) {
        Arrays.sort(children, (o1, o2) -> o1 instanceof RepositoryNode && o2 instanceof RepositoryNode
                ? compareNode((RepositoryNode) o1, (RepositoryNode) o2) : 0);
    }

    protected abstract int compareNode(RepositoryNode n1, RepositoryNode n2);
}
