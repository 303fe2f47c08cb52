// Stand-in for the studio host: the saved form of one cell of a table parameter.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;

public class ElementValueTypeImpl extends MinimalEObjectImpl.Container implements ElementValueType {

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
}
