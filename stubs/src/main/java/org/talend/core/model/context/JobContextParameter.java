// Stand-in for the studio host: one variable of a job's context, with its type, comment and prompt flag.
package org.talend.core.model.context;

import org.talend.core.model.process.IContextParameter;

public class JobContextParameter implements IContextParameter {

    private String name;

    private String value;

    private String type;

    private String comment;

    private boolean promptNeeded;

    public JobContextParameter(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public boolean isPromptNeeded() {
        return promptNeeded;
    }

    @Override
    public void setPromptNeeded(boolean promptNeeded) {
        this.promptNeeded = promptNeeded;
    }

    @Override
    public IContextParameter clone() {
        JobContextParameter copy = new JobContextParameter(name, type, value);
        copy.comment = comment;
        copy.promptNeeded = promptNeeded;
        return copy;
    }
}
