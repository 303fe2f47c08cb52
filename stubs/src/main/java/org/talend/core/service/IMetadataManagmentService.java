// Stand-in for the studio host: turns repository metadata tables into designer schemas.
package org.talend.core.service;

import org.talend.core.IService;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.builder.connection.MetadataTable;

public interface IMetadataManagmentService extends IService {

    IMetadataTable convertMetadataTable(MetadataTable table);
}
