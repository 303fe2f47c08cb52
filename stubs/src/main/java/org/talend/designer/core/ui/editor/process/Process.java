// Stand-in for the studio host: the job open in the designer.
package org.talend.designer.core.ui.editor.process;

import org.talend.core.model.properties.Property;

public class Process {

    private final Property property;

    public Process(Property property) {
        this.property = property;
    }

    public Property getProperty() {
        return property;
    }
}
