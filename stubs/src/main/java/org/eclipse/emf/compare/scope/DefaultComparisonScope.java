// Stand-in for EMF Compare: the models to compare, as given.
package org.eclipse.emf.compare.scope;

import org.eclipse.emf.common.notify.Notifier;

public class DefaultComparisonScope implements IComparisonScope {

    private final Notifier left;

    private final Notifier right;

    private final Notifier origin;

    public DefaultComparisonScope(Notifier left, Notifier right, Notifier origin) {
        this.left = left;
        this.right = right;
        this.origin = origin;
    }

    public Notifier getLeft() {
        return left;
    }

    public Notifier getRight() {
        return right;
    }

    public Notifier getOrigin() {
        return origin;
    }
}
