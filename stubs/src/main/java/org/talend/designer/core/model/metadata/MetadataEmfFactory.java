// Stand-in for the studio host: turns a stored schema into a designer schema and back.
package org.talend.designer.core.model.metadata;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

/**
 * Converts a saved schema into a designer table and back, keeping only the table name and each
 * column's name and type in this stub, whereas the studio's factory also copies column length,
 * precision, nullability and key.
 */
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

    public void setMetadataTable(IMetadataTable metadataTable) {
        metadataType = TalendFileFactory.eINSTANCE.createMetadataType();
        metadataType.setName(metadataTable.getTableName());
        for (IMetadataColumn column : metadataTable.getListColumns()) {
            ColumnType columnType = TalendFileFactory.eINSTANCE.createColumnType();
            columnType.setName(column.getLabel());
            columnType.setType(column.getTalendType());
            metadataType.getColumn().add(columnType);
        }
    }

    public MetadataType getMetadataType() {
        return metadataType;
    }
}
