// Stand-in for the studio host: the saved form of one context parameter.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EObject;

public interface ContextParameterType extends EObject {

    String getName();

    void setName(String value);

    String getValue();

    void setValue(String value);

    String getComment();

    void setComment(String value);

    String getPrompt();

    void setPrompt(String value);

    boolean isPromptNeeded();

    void setPromptNeeded(boolean value);

    String getType();

    void setType(String value);

    /** The value as saved, before any decoding. */
    String getRawValue();

    String getInternalId();

    void setInternalId(String value);

    String getRepositoryContextId();

    void setRepositoryContextId(String value);

    void setRawValue(String value);
}
