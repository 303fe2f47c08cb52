// Stand-in for the studio host: sorts the children of the documentation node.
package org.talend.repository.documentation.repository.sorter;

public abstract class GeneratedDocNodeChildSorter {

    public void sort(Object[] children) {
        sortChildren(children);
    }

    protected abstract void sortChildren(Object[] children);

    protected void swap(Object[] children, int from, int to) {
        Object moved = children[from];
        children[from] = children[to];
        children[to] = moved;
    }
}
