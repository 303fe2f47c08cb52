// Stand-in for EMF Compare: an object of the left model matched with its counterpart of the right model (either may be null).
package org.eclipse.emf.compare;

import org.eclipse.emf.ecore.EObject;

public class Match {

    private final EObject left;

    private final EObject right;

    public Match(EObject left, EObject right) {
        this.left = left;
        this.right = right;
    }

    public EObject getLeft() {
        return left;
    }

    public EObject getRight() {
        return right;
    }
}
