// Stand-in for the studio host: a relational table of a database catalog.
package org.talend.cwm.relational;

import org.talend.core.model.metadata.builder.connection.MetadataTable;

public interface TdTable extends MetadataTable {
}
