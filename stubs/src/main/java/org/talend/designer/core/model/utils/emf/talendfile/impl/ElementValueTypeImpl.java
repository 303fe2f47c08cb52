// Stand-in for the studio host: the saved form of one cell of a table parameter; its features are ElementValueType's in the package.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.EClass;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;

/**
 * Keeps one table cell's reference, value and type; unlike the generated talendfile class, the
 * setters only assign and never notify adapters of the change.
 */
public class ElementValueTypeImpl extends TalendFileObjectImpl implements ElementValueType {

    private String elementRef;

    private String value;

    @Override
    public String getElementRef() {
        return elementRef;
    }

    @Override
    public void setElementRef(String value) {
        elementRef = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    private String type;

    public String getType() { return type; }

    public void setType(String value) { this.type = value; }

    @Override
    protected EClass eStaticClass() {
        return eClassNamed("ElementValueType"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureName(featureID)) {
        case "elementRef": return elementRef; //$NON-NLS-1$
        case "value": return value; //$NON-NLS-1$
        case "type": return type; //$NON-NLS-1$
        default: return super.eGet(featureID, resolve, coreType);
        }
    }

    @Override
    public void eSet(int featureID, Object value) {
        switch (featureName(featureID)) {
        case "elementRef": setElementRef((String) value); return; //$NON-NLS-1$
        case "value": setValue((String) value); return; //$NON-NLS-1$
        case "type": setType((String) value); return; //$NON-NLS-1$
        default: super.eSet(featureID, value);
        }
    }
}
