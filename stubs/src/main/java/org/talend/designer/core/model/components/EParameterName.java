// Stand-in for the studio host: names of the parameters every element has.
package org.talend.designer.core.model.components;

public enum EParameterName {
    UPDATE_COMPONENTS;

    public String getName() {
        return name();
    }
}
