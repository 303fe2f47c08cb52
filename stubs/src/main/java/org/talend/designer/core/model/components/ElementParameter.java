// Stand-in for the studio host: a parameter of an element, keeping what was set on it.
package org.talend.designer.core.model.components;

import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElement;
import org.talend.core.model.process.IElementParameter;

public class ElementParameter implements IElementParameter {

    private final IElement element;

    private String name;

    private String displayName;

    private EParameterFieldType fieldType;

    private Object value;

    public ElementParameter(IElement element) {
        this.element = element;
    }

    public IElement getElement() {
        return element;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public EParameterFieldType getFieldType() {
        return fieldType;
    }

    public void setFieldType(EParameterFieldType fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }
}
