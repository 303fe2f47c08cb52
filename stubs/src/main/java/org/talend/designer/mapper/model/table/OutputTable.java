// Stand-in for the studio host's tMap: an output table with its reject settings and filters.
package org.talend.designer.mapper.model.table;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.mapper.managers.MapperManager;
import org.talend.designer.mapper.model.tableentry.FilterTableEntry;
import org.talend.designer.mapper.model.tableentry.OutputColumnTableEntry;

public class OutputTable extends AbstractInOutTable {

    private boolean reject;
    private boolean rejectInnerJoin;
    private String isJoinTableOf;
    private boolean errorRejectTable;
    private final List<FilterTableEntry> filterEntries = new ArrayList<>();

    public OutputTable(MapperManager mapperManager, IMetadataTable metadataTable, String name) {
        super(mapperManager, metadataTable, name);
    }

    @Override
    public IColumnEntry createColumnEntry(IMetadataColumn column) {
        return new OutputColumnTableEntry(this, column);
    }

    public boolean isReject() { return reject; }
    public void setReject(boolean reject) { this.reject = reject; }
    public boolean isRejectInnerJoin() { return rejectInnerJoin; }
    public void setRejectInnerJoin(boolean rejectInnerJoin) { this.rejectInnerJoin = rejectInnerJoin; }
    public String getIsJoinTableOf() { return isJoinTableOf; }
    public void setIsJoinTableOf(String isJoinTableOf) { this.isJoinTableOf = isJoinTableOf; }
    public boolean isErrorRejectTable() { return errorRejectTable; }
    public void setErrorRejectTable(boolean errorRejectTable) { this.errorRejectTable = errorRejectTable; }
    public List<FilterTableEntry> getFilterEntries() { return filterEntries; }
}
