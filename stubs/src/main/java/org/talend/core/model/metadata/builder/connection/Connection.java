// Stand-in for the studio host: a metadata connection and its tables.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.common.util.EList;

public interface Connection extends AbstractMetadataObject {

    EList<MetadataTable> getTables();
}
