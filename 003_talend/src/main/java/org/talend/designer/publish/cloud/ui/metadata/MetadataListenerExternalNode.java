/*
 * A minimal external node whose only behaviour is to pass output metadata changes to one
 * registered listener. metadataOutputChanged first runs the inherited handling and then notifies
 * the listener if one is set. Every other override is empty or returns 0 or null.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.AbstractExternalNode;
import org.talend.core.model.process.IComponentDocumentation;
import org.talend.core.model.process.IExternalData;

public class MetadataListenerExternalNode extends AbstractExternalNode {
    
    /**
     * Holds only one listener; a later call replaces it, and null stops notifications.
     */
    private IMetadataListener metadataListener;
    
    public void setMetadataListener(IMetadataListener metadataListener) {
        this.metadataListener = metadataListener;
    }

    @Override
    public void metadataOutputChanged(IMetadataTable currentMetadata) {
        // The inherited handling runs first, so the listener is told only after the superclass has
        // processed the change; with no listener set, only that handling happens.
        super.metadataOutputChanged(currentMetadata);
        if (metadataListener != null) {
            metadataListener.metadataChanged(currentMetadata);            
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public void setExternalData(IExternalData persistentData) {

    }

    @Override
    public void renameOutputConnection(String oldName, String newName) {

    }

    @Override
    protected void renameMetadataColumnName(String conectionName, String oldColumnName, String newColumnName) {

    }

    @Override
    public void renameInputConnection(String oldName, String newName) {

    }

    @Override
    public int open(Composite parent) {
        // Returns 0 without opening anything; the display overload does the same.
        return 0;
    }

    @Override
    public int open(Display display) {
        return 0;
    }

    @Override
    public IComponentDocumentation getComponentDocumentation(String componentName, String tempFolderPath) {
        return null;
    }

    @Override
    public IExternalData getTMapExternalData() {
        return null;
    }

}
