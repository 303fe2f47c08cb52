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
}
