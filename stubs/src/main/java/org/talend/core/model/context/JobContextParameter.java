// Stand-in for the studio host: one context variable with its value.
package org.talend.core.model.context;

import org.talend.core.model.process.IContext;

import org.talend.core.model.process.IContextParameter;

public class JobContextParameter implements IContextParameter {

    private String name;

    private String value;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String source = "built-in";

    private String type;

    private String comment;

    private String prompt;

    private boolean promptNeeded;

    private String internalId;

    private IContext context;

    @Override
    public String getSource() { return source; }

    @Override
    public void setSource(String source) { this.source = source; }

    @Override
    public String getType() { return type; }

    @Override
    public void setType(String type) { this.type = type; }

    @Override
    public String getComment() { return comment; }

    @Override
    public void setComment(String comment) { this.comment = comment; }

    @Override
    public String getPrompt() { return prompt; }

    @Override
    public void setPrompt(String prompt) { this.prompt = prompt; }

    @Override
    public boolean isPromptNeeded() { return promptNeeded; }

    @Override
    public void setPromptNeeded(boolean promptNeeded) { this.promptNeeded = promptNeeded; }

    @Override
    public String getInternalId() { return internalId; }

    public void setInternalId(String internalId) { this.internalId = internalId; }

    @Override
    public IContext getContext() { return context; }

    @Override
    public void setContext(IContext context) { this.context = context; }

    /** A copy of the variable, in no context. */
    @Override
    public JobContextParameter clone() {
        JobContextParameter copy = new JobContextParameter();
        copy.setName(name);
        copy.setValue(value);
        copy.setSource(source);
        copy.setType(type);
        copy.setComment(comment);
        copy.setPrompt(prompt);
        copy.setPromptNeeded(promptNeeded);
        copy.setInternalId(internalId);
        return copy;
    }
}
