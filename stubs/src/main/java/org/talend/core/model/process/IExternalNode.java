// Stand-in for the studio host: a node whose settings live in an external editor (tMap...).
package org.talend.core.model.process;

import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

public interface IExternalNode extends INode {

    void setExternalData(IExternalData data);

    AbstractExternalData getExternalEmfData();

    void setExternalEmfData(AbstractExternalData data);

    default org.eclipse.jface.resource.ImageDescriptor getScreenshot() {
        return null;
    }

    default void setScreenshot(org.eclipse.jface.resource.ImageDescriptor screenshot) {
    }

    default void renameInputConnection(String oldName, String newName) {
    }

    default void renameOutputConnection(String oldName, String newName) {
    }

    /** The node's inputs and outputs: its links with their schemas. */
    default org.talend.core.model.components.IODataComponentContainer getIODataComponents() {
        // The container is rebuilt from the node's current links and their schemas on each call.
        // setIODataComponents ignores its argument, unlike the studio's external node, which keeps
        // the container it is given.
        org.talend.core.model.components.IODataComponentContainer container = new org.talend.core.model.components.IODataComponentContainer();
        for (IConnection connection : getIncomingConnections()) {
            container.getInputs().add(new org.talend.core.model.components.IODataComponent(connection, connection.getMetadataTable()));
        }
        for (IConnection connection : getOutgoingConnections()) {
            container.getOuputs().add(new org.talend.core.model.components.IODataComponent(connection, connection.getMetadataTable()));
        }
        return container;
    }

    /** The tMap's own data, when the node is a tMap. */
    default Object getTMapExternalData() {
        return getExternalData();
    }

    /** Whether the expressions of the node's data use the name. */
    default boolean useData(String name) {
        IExternalData data = getExternalData();
        return data != null && !data.getExpressionColumns(name, IExternalData.ExternalDataType.values()).isEmpty();
    }

    default void initialize() {
    }

    /** Opens the node's editor; the dialog's return code. */
    default int open(org.eclipse.swt.widgets.Display display) {
        // Both open methods return 0 without showing anything, where the studio opens the node's
        // editor dialog and returns its code.
        return 0;
    }

    default int open(org.eclipse.swt.widgets.Composite parent) {
        return 0;
    }

    /**
     * Only the EMF data is stored; the editor's own data from getExternalData is not rebuilt from
     * it here.
     */
    default void buildExternalData(AbstractExternalData abstractData) {
        setExternalEmfData(abstractData);
    }

    default IComponentDocumentation getComponentDocumentation(String componentName, String tempFolderPath) {
        return null;
    }

    default java.util.List<Problem> getProblems() {
        return new java.util.ArrayList<>();
    }

    default void metadataInputChanged(org.talend.core.model.metadata.IMetadataTable newTable, org.talend.core.model.metadata.IMetadataTable oldTable) {
    }

    default void metadataOutputChanged(org.talend.core.model.metadata.IMetadataTable newTable, org.talend.core.model.metadata.IMetadataTable oldTable) {
    }

    default void metadataOutputChanged(org.talend.core.model.metadata.IMetadataTable currentMetadata) {
    }

    default void connectionStatusChanged(EConnectionType newValue, String connectionToApply) {
    }

    default void setIODataComponents(org.talend.core.model.components.IODataComponentContainer container) {
    }

    default IMapperModel getInternalMapperModel() {
        return null;
    }

    default void setInternalMapperModel(IMapperModel mapperModel) {
    }

    default boolean isRunRefSubProcessAtStart(String connectionName) {
        return true;
    }

    default void addInput(IConnection connection) {
    }

    default void addOutput(IConnection connection) {
    }
}
