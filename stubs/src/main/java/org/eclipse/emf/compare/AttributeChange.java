// Stand-in for EMF Compare: a changed attribute value; the value is the left (new) one.
package org.eclipse.emf.compare;

import org.eclipse.emf.ecore.EAttribute;

/**
 * An interface in EMF Compare; a plain class here.
 */
public class AttributeChange extends Diff {

    private final EAttribute attribute;

    private final Object value;

    public AttributeChange(DifferenceKind kind, Match match, EAttribute attribute, Object value) {
        super(kind, match);
        this.attribute = attribute;
        this.value = value;
    }

    public EAttribute getAttribute() {
        return attribute;
    }

    public Object getValue() {
        return value;
    }
}
