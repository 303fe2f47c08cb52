package org.talend.designer.components.ipaas.ui.metadata;

import org.talend.core.model.metadata.IMetadataTable;

/**
 * Receives the output metadata table each time a node reports that it changed.
 */
public interface IMetadataListener {

	void metadataChanged(IMetadataTable outputTable);

}
