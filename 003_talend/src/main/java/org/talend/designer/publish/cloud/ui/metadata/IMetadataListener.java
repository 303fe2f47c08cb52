/*
 * Callback that receives a metadata table whenever it changes.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import org.talend.core.model.metadata.IMetadataTable;

public interface IMetadataListener {

    void metadataChanged(IMetadataTable metadata);
    
}
