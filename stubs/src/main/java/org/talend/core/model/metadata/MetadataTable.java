// Stand-in for the studio host: a schema that keeps its columns.
package org.talend.core.model.metadata;

import java.util.ArrayList;
import java.util.List;

public class MetadataTable implements IMetadataTable {

    private String tableName;

    private List<IMetadataColumn> listColumns = new ArrayList<>();

    public String getTableName() { return tableName; }

    public void setTableName(String name) { this.tableName = name; }

    public List<IMetadataColumn> getListColumns() { return listColumns; }

    public void setListColumns(List<IMetadataColumn> columns) { this.listColumns = columns; }

    public IMetadataColumn getColumn(String label) {
        for (IMetadataColumn column : listColumns) {
            if (column.getLabel().equals(label)) {
                return column;
            }
        }
        return null;
    }

    /**
     * The copy keeps only the name and cloned columns and loses the attached connector, which the
     * host's clone keeps.
     */
    @Override
    public IMetadataTable clone() {
        MetadataTable copy = new MetadataTable();
        copy.setTableName(tableName);
        for (IMetadataColumn column : listColumns) {
            copy.getListColumns().add(column.clone());
        }
        return copy;
    }

    private String attachedConnector;

    @Override
    public String getAttachedConnector() { return attachedConnector; }

    public void setAttachedConnector(String connector) { this.attachedConnector = connector; }

    private List<IMetadataColumn> originalColumns;

    private List<IMetadataColumn> unusedColumns = new ArrayList<>();

    @Override
    public List<IMetadataColumn> getOriginalColumns() { return originalColumns == null ? listColumns : originalColumns; }

    @Override
    public void setOriginalColumns(List<IMetadataColumn> columns) { this.originalColumns = columns; }

    @Override
    public List<IMetadataColumn> getListUnusedColumns() { return unusedColumns; }

    @Override
    public void setUnusedColumns(List<IMetadataColumn> columns) { this.unusedColumns = columns; }
}
