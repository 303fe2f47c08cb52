// Stand-in for the studio host: one context variable with its value.
package org.talend.core.model.context;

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
}
