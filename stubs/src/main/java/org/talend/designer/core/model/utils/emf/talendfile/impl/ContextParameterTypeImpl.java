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

    private String type;

    private String comment;

    private boolean promptNeeded;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String value) {
        type = value;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String value) {
        comment = value;
    }

    @Override
    public boolean isPromptNeeded() {
        return promptNeeded;
    }

    @Override
    public void setPromptNeeded(boolean value) {
        promptNeeded = value;
    }
}
