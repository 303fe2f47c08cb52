// Stand-in for the studio host: an element of a job (node, connection, process) that holds parameters.
package org.talend.core.model.process;

import java.util.List;

public interface IElement {

    List<? extends IElementParameter> getElementParameters();

    void setElementParameters(List<? extends IElementParameter> parameters);

    /** The parameter of that name, or null. */
    IElementParameter getElementParameter(String name);
}
