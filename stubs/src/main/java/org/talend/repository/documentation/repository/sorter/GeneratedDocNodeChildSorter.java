// Stand-in for the studio host: sorts the children of the documentation node.
package org.talend.repository.documentation.repository.sorter;

public abstract class GeneratedDocNodeChildSorter {

    public void sort(Object[] children) {
        sortChildren(children);
    }

    protected abstract void sortChildren(Object[] children);

    /** Moves the child at "from" to stand just before the one at "to" (or last, for the length). */
    protected void swap(Object[] children, int from, int to) {
        Object moved = children[from];
        int target = from < to ? to - 1 : to;
        if (from < target) {
            System.arraycopy(children, from + 1, children, from, target - from);
        } else if (target < from) {
            System.arraycopy(children, target, children, target + 1, from - target);
        }
        children[target] = moved;
    }
}
