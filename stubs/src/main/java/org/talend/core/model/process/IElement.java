// Stand-in for the studio host: an element of a job (node, connection, process) holding its parameters.
package org.talend.core.model.process;

import java.util.List;

public interface IElement {

    List<? extends IElementParameter> getElementParameters();

    IElementParameter getElementParameter(String name);

    Object getPropertyValue(String id);

    void setPropertyValue(String id, Object value);
}
