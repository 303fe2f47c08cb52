// Stand-in for the studio host: the saved form of one context parameter.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;

public class ContextParameterTypeImpl extends MinimalEObjectImpl.Container implements ContextParameterType {

    private String name;

    private String value;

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

    private String comment;

    private String prompt;

    private boolean promptNeeded;

    private String type;

    private String internalId;

    private String repositoryContextId;

    @Override
    public String getComment() { return comment; }

    @Override
    public void setComment(String value) { comment = value; }

    @Override
    public String getPrompt() { return prompt; }

    @Override
    public void setPrompt(String value) { prompt = value; }

    @Override
    public boolean isPromptNeeded() { return promptNeeded; }

    @Override
    public void setPromptNeeded(boolean value) { promptNeeded = value; }

    @Override
    public String getType() { return type; }

    @Override
    public void setType(String value) { type = value; }

    @Override
    public String getRawValue() { return value; }

    @Override
    public String getInternalId() { return internalId; }

    @Override
    public void setInternalId(String value) { internalId = value; }

    @Override
    public String getRepositoryContextId() { return repositoryContextId; }

    @Override
    public void setRepositoryContextId(String value) { repositoryContextId = value; }

    private String rawValue;

    @Override
    public void setRawValue(String value) {
        rawValue = value;
    }
}
