// Stand-in for the studio host: the saved form of one parameter.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;

public class ElementParameterTypeImpl extends MinimalEObjectImpl.Container implements ElementParameterType {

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

    private final org.eclipse.emf.common.util.EList<org.talend.designer.core.model.utils.emf.talendfile.ElementValueType> elementValue = new org.eclipse.emf.common.util.BasicEList<>();

    @Override
    public org.eclipse.emf.common.util.EList<org.talend.designer.core.model.utils.emf.talendfile.ElementValueType> getElementValue() {
        return elementValue;
    }
}
