// Stand-in for EMF Compare: an object added to or removed from a reference.
package org.eclipse.emf.compare;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class ReferenceChange extends Diff {

    private final EReference reference;

    private final EObject value;

    public ReferenceChange(DifferenceKind kind, Match match, EReference reference, EObject value) {
        super(kind, match);
        this.reference = reference;
        this.value = value;
    }

    public EReference getReference() {
        return reference;
    }

    public EObject getValue() {
        return value;
    }
}
