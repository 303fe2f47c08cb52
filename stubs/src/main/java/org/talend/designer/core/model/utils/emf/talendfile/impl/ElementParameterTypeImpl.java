// Stand-in for the studio host: the saved form of one parameter; its features are ElementParameterType's in the package.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.EClass;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;

/**
 * Keeps a parameter's name, value and field, plus its contained list of table cells, read and
 * written by feature name; unlike the generated talendfile class, its setters send no change
 * notifications.
 */
public class ElementParameterTypeImpl extends TalendFileObjectImpl implements ElementParameterType {

    private String name;

    private String value;

    private String field;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String newName) {
        name = newName;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String newValue) {
        value = newValue;
    }

    @Override
    public String getField() {
        return field;
    }

    @Override
    public void setField(String newField) {
        field = newField;
    }

    private final org.eclipse.emf.common.util.EList<org.talend.designer.core.model.utils.emf.talendfile.ElementValueType> elementValue = contained(org.talend.designer.core.model.utils.emf.talendfile.ElementValueType.class, "elementValue"); //$NON-NLS-1$

    @Override
    public org.eclipse.emf.common.util.EList<org.talend.designer.core.model.utils.emf.talendfile.ElementValueType> getElementValue() {
        return elementValue;
    }

    @Override
    protected EClass eStaticClass() {
        return eClassNamed("ElementParameterType"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureName(featureID)) {
        case "name": return name; //$NON-NLS-1$
        case "value": return value; //$NON-NLS-1$
        case "field": return field; //$NON-NLS-1$
        case "elementValue": return elementValue; //$NON-NLS-1$
        default: return super.eGet(featureID, resolve, coreType);
        }
    }

    @Override
    public void eSet(int featureID, Object value) {
        switch (featureName(featureID)) {
        case "name": setName((String) value); return; //$NON-NLS-1$
        case "value": setValue((String) value); return; //$NON-NLS-1$
        case "field": setField((String) value); return; //$NON-NLS-1$
        case "elementValue": setAll(elementValue, value); return; //$NON-NLS-1$
        default: super.eSet(featureID, value);
        }
    }
}
