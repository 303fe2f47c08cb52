// Stand-in for the cloud inventory client library: one context of a published artifact.
package org.talend.ipaas.model.metadata.artifact;

import java.util.List;

public class Context {

    private Boolean isDefault;

    private List<Parameter> parameters;

    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }
}
