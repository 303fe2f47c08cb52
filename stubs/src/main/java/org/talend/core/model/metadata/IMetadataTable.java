// Stand-in for the studio host: a schema (the columns a component reads or writes).
package org.talend.core.model.metadata;

import java.util.List;

public interface IMetadataTable {

    List<IMetadataColumn> getListColumns();

    IMetadataTable clone();
}
