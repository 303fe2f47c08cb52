// Stand-in for the studio host: turns a stored schema into a designer schema.
package org.talend.designer.core.model.metadata;

import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;

public class MetadataEmfFactory {

    private MetadataType metadataType;

    public void setMetadataType(MetadataType metadataType) {
        this.metadataType = metadataType;
    }

    public IMetadataTable getMetadataTable() {
        MetadataTable table = new MetadataTable();
        table.setTableName(metadataType.getLabel() != null ? metadataType.getLabel() : metadataType.getName());
        for (ColumnType column : metadataType.getColumn()) {
            table.getListColumns().add(new MetadataColumn(column.getName(), column.getType(), true));
        }
        return table;
    }
}
