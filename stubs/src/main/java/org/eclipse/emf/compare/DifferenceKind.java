// Stand-in for EMF Compare: the kinds of difference between two models.
package org.eclipse.emf.compare;

public enum DifferenceKind {
    ADD,
    DELETE,
    CHANGE,
    MOVE;
}
