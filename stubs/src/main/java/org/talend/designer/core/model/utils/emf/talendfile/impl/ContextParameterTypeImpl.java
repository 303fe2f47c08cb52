// Stand-in for the studio host: the saved form of one context parameter; its features are ContextParameterType's in the package.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.EClass;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;

/**
 * Keeps one context parameter's attributes in plain fields and answers eGet and eSet by looking up
 * the feature's name in this package's class. Unlike the generated talendfile class, whose setters
 * notify attached adapters when eNotificationRequired() is true, every setter here only assigns
 * the field and sends no change notification.
 */
public class ContextParameterTypeImpl extends TalendFileObjectImpl implements ContextParameterType {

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

    @Override
    protected EClass eStaticClass() {
        return eClassNamed("ContextParameterType"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureName(featureID)) {
        case "name": return name; //$NON-NLS-1$
        case "value": return value; //$NON-NLS-1$
        case "comment": return comment; //$NON-NLS-1$
        case "prompt": return prompt; //$NON-NLS-1$
        case "type": return type; //$NON-NLS-1$
        case "internalId": return internalId; //$NON-NLS-1$
        case "repositoryContextId": return repositoryContextId; //$NON-NLS-1$
        case "rawValue": return rawValue; //$NON-NLS-1$
        case "promptNeeded": return promptNeeded; //$NON-NLS-1$
        default: return super.eGet(featureID, resolve, coreType);
        }
    }

    @Override
    public void eSet(int featureID, Object value) {
        switch (featureName(featureID)) {
        case "name": setName((String) value); return; //$NON-NLS-1$
        case "value": setValue((String) value); return; //$NON-NLS-1$
        case "comment": setComment((String) value); return; //$NON-NLS-1$
        case "prompt": setPrompt((String) value); return; //$NON-NLS-1$
        case "type": setType((String) value); return; //$NON-NLS-1$
        case "internalId": setInternalId((String) value); return; //$NON-NLS-1$
        case "repositoryContextId": setRepositoryContextId((String) value); return; //$NON-NLS-1$
        case "rawValue": setRawValue((String) value); return; //$NON-NLS-1$
        case "promptNeeded": setPromptNeeded((Boolean) value); return; //$NON-NLS-1$
        default: super.eSet(featureID, value);
        }
    }
}
