// Stand-in for the studio host's tMap: an input or output table: a schema, a column per schema column, filters.
package org.talend.designer.mapper.model.table;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.mapper.external.data.ExternalMapperTable;
import org.talend.designer.mapper.external.data.ExternalMapperTableEntry;
import org.talend.designer.mapper.managers.MapperManager;
import org.talend.designer.mapper.model.tableentry.ExpressionFilterEntry;

public abstract class AbstractInOutTable extends AbstractDataMapTable {

    private final IMetadataTable metadataTable;

    private final ExpressionFilterEntry expressionFilter = new ExpressionFilterEntry(this);

    private boolean activateExpressionFilter;
    private boolean activateCondensedTool;
    private boolean activeColumnNameFilter;
    private String columnNameFilter;
    private String id;

    public AbstractInOutTable(MapperManager mapperManager, IMetadataTable metadataTable, String name) {
        super(mapperManager, name);
        this.metadataTable = metadataTable;
    }

    /** A column entry for each schema column, with the saved expression when there is one. */
    public void initFromExternalData(ExternalMapperTable externalTable) {
        for (IMetadataColumn column : metadataTable.getListColumns()) {
            IColumnEntry entry = createColumnEntry(column);
            if (externalTable != null && externalTable.getMetadataTableEntries() != null) {
                for (ExternalMapperTableEntry saved : externalTable.getMetadataTableEntries()) {
                    if (saved.getName().equals(column.getLabel())) {
                        entry.setExpression(saved.getExpression());
                    }
                }
            }
            getTableColumnsEntriesModel().add(entry);
        }
        if (externalTable != null) {
            expressionFilter.setExpression(externalTable.getExpressionFilter());
        }
    }

    public abstract IColumnEntry createColumnEntry(IMetadataColumn column);

    public IMetadataTable getMetadataTable() { return metadataTable; }

    public ExpressionFilterEntry getExpressionFilter() { return expressionFilter; }

    public boolean isActivateExpressionFilter() { return activateExpressionFilter; }
    public void setActivateExpressionFilter(boolean value) { this.activateExpressionFilter = value; }
    public boolean isActivateCondensedTool() { return activateCondensedTool; }
    public void setActivateCondensedTool(boolean value) { this.activateCondensedTool = value; }
    public boolean isActiveColumnNameFilter() { return activeColumnNameFilter; }
    public void setActiveColumnNameFilter(boolean value) { this.activeColumnNameFilter = value; }
    public String getColumnNameFilter() { return columnNameFilter; }
    public void setColumnNameFilter(String columnNameFilter) { this.columnNameFilter = columnNameFilter; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
