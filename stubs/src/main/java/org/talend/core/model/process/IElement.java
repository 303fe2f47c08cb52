// Stand-in for the studio host: an element of a job (node, connection, process) that holds parameters.
package org.talend.core.model.process;

import java.util.List;

public interface IElement {

    List<? extends IElementParameter> getElementParameters();

    void setElementParameters(List<? extends IElementParameter> parameters);

    /** The parameter of that name, or null. */
    IElementParameter getElementParameter(String name);

    /** The value of the parameter of that name, null when the element has none. */
    default Object getPropertyValue(String id) {
        IElementParameter parameter = getElementParameter(id);
        return parameter == null ? null : parameter.getValue();
    }

    /** Sets the value of the parameter of that name; an element without it is left as it is. */
    default void setPropertyValue(String id, Object value) {
        IElementParameter parameter = getElementParameter(id);
        if (parameter != null) {
            parameter.setValue(value);
        }
    }
}
