// Stand-in for the studio host: a component read from its XML descriptor.
package org.talend.designer.core.model.components;

public abstract class EmfComponent implements org.talend.core.model.components.IComponent {

    private boolean multiSchemaOutput;

    public boolean isMultiSchemaOutput() {
        return multiSchemaOutput;
    }

    public void setMultiSchemaOutput(boolean multiSchemaOutput) {
        this.multiSchemaOutput = multiSchemaOutput;
    }
}
