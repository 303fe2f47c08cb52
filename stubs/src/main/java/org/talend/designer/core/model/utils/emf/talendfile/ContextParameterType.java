// Stand-in for the studio host: the saved form of one context parameter.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EObject;

public interface ContextParameterType extends EObject {

    String getName();

    void setName(String value);

    String getValue();

    void setValue(String value);

    String getType();

    void setType(String value);

    String getComment();

    void setComment(String value);

    boolean isPromptNeeded();

    void setPromptNeeded(boolean value);
}
