// Stand-in for the studio host: the base of the designer's elements; its properties are its parameters' values.
package org.talend.designer.core.ui.editor;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElement;
import org.talend.core.model.process.IElementParameter;

public abstract class Element implements IElement {

    private List<IElementParameter> elementParameters = new ArrayList<>();

    @Override
    public List<? extends IElementParameter> getElementParameters() {
        return elementParameters;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setElementParameters(List<? extends IElementParameter> parameters) {
        elementParameters = (List<IElementParameter>) parameters;
    }

    @Override
    public IElementParameter getElementParameter(String name) {
        for (IElementParameter parameter : getElementParameters()) {
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }

    public IElementParameter getElementParameterFromField(EParameterFieldType fieldType) {
        for (IElementParameter parameter : getElementParameters()) {
            if (parameter.getFieldType() == fieldType) {
                return parameter;
            }
        }
        return null;
    }

    /** The value of the parameter of that name, null when the element has none. */
    @Override
    public Object getPropertyValue(String id) {
        IElementParameter parameter = getElementParameter(id);
        return parameter == null ? null : parameter.getValue();
    }

    /** Sets the value of the parameter of that name; an element without it is left as it is. */
    @Override
    public void setPropertyValue(String id, Object value) {
        IElementParameter parameter = getElementParameter(id);
        if (parameter != null) {
            parameter.setValue(value);
        }
    }
}
