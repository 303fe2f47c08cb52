// Stand-in for the studio host's abstract mapper: the node of a mapper component in a job, with its links, its
// output schemas and the schema changes handed to it.
package org.talend.designer.abstractmap;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.components.IODataComponent;
import org.talend.core.model.components.IODataComponentContainer;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IProcess;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

public abstract class AbstractMapComponent {

    private IProcess process;

    private final List<IConnection> incomingConnections = new ArrayList<>();

    private final List<IMetadataTable> metadataList = new ArrayList<>();

    private IODataComponentContainer ioDataComponents;

    private final List<String> inputSchemaChanges = new ArrayList<>();

    private final List<String> outputSchemaChanges = new ArrayList<>();

    /** Called once the host has created the component. */
    public void initialize() {
    }

    public IProcess getProcess() {
        return process;
    }

    public void setProcess(IProcess process) {
        this.process = process;
    }

    public List<IConnection> getIncomingConnections() {
        return incomingConnections;
    }

    /** The output schemas of the node. */
    public List<IMetadataTable> getMetadataList() {
        return metadataList;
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

    public abstract AbstractExternalData getExternalEmfData();

    private IExternalData externalData;

    public IExternalData getExternalData() {
        return externalData;
    }

    public void setExternalData(IExternalData externalData) {
        this.externalData = externalData;
    }

    /** Brings the node's data up to date with the open editor's model; nothing without an editor. */
    public void restoreMapperModelFromInternalData() {
    }
}
