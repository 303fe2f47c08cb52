/*
 * Acts as a minimal external node whose only behaviour is to pass output metadata changes on to an
 * optional listener. The base class handles the change first; then the listener, if one has been
 * set, receives the same table. Every other node operation here does nothing or returns zero or
 * null.
 */
package org.talend.designer.components.ipaas.ui.metadata;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.AbstractExternalNode;
import org.talend.core.model.process.IComponentDocumentation;
import org.talend.core.model.process.IExternalData;

public class MetadataListenerExternalNode extends AbstractExternalNode {

    private IMetadataListener metadataListener;

    /**
     * May be called at any time; passing null stops the forwarding, since the notify step checks
     * for it.
     */
    public void setMetadataListener(IMetadataListener metadataListener) {
        this.metadataListener = metadataListener;
    }

    @Override
    public void metadataOutputChanged(IMetadataTable currentMetadata) {
        // The listener is called only after the base class has handled the change.
        super.metadataOutputChanged(currentMetadata);
        if (metadataListener != null) {
            metadataListener.metadataChanged(currentMetadata);
        }
    }

    @Override
    public void setExternalData(IExternalData persistentData) {}

    @Override
    public IExternalData getTMapExternalData() {
        return null;
    }

    @Override
    public int open(Composite parent) {
        return 0;
    }

    @Override
    public int open(Display display) {
        return 0;
    }

    @Override
    public void initialize() {}

    @Override
    public IComponentDocumentation getComponentDocumentation(String componentName, String tempFolderPath) {
        return null;
    }

    @Override
    public void renameInputConnection(String oldConnectionName, String newConnectionName) {}

    @Override
    public void renameOutputConnection(String oldConnectionName, String newConnectionName) {}

    @Override
    protected void renameMetadataColumnName(String connectionName, String oldColumnName, String newColumnName) {}

}
