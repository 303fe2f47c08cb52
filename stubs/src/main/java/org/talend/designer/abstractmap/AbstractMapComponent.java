// Stand-in for the studio host's abstract mapper: the node of a mapper component in a job; it keeps the schema
// changes the host hands it.
package org.talend.designer.abstractmap;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.components.IODataComponent;
import org.talend.core.model.components.IODataComponentContainer;
import org.talend.core.model.process.AbstractExternalNode;

public abstract class AbstractMapComponent extends AbstractExternalNode {

    private IODataComponentContainer ioDataComponents;

    private final List<String> inputSchemaChanges = new ArrayList<>();

    private final List<String> outputSchemaChanges = new ArrayList<>();

    /** Called once the host has created the component. */
    public void initialize() {
    }

    /** The schema changes pending while the schema editor is open, or null. */
    public IODataComponentContainer getIODataComponents() {
        return ioDataComponents;
    }

    public void setIODataComponents(IODataComponentContainer ioDataComponents) {
        this.ioDataComponents = ioDataComponents;
    }

    /** The host tells the node that the schema of an input link changed; it keeps the link's name. */
    public void metadataInputChanged(IODataComponent dataComponent, String connectionToApply) {
        inputSchemaChanges.add(connectionToApply);
    }

    /** The host tells the node that the schema of an output link changed; it keeps the link's name. */
    public void metadataOutputChanged(IODataComponent dataComponent, String connectionToApply) {
        outputSchemaChanges.add(connectionToApply);
    }

    public List<String> getInputSchemaChanges() {
        return inputSchemaChanges;
    }

    public List<String> getOutputSchemaChanges() {
        return outputSchemaChanges;
    }

    /** Brings the node's data up to date with the open editor's model; nothing without an editor. */
    public void restoreMapperModelFromInternalData() {
    }
}
