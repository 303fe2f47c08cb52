// Stand-in for the studio host's tMap: one table of the tMap's data, with its settings and entries.
package org.talend.designer.mapper.external.data;

import java.util.List;

public class ExternalMapperTable implements org.talend.core.model.process.node.IExternalMapTable {

    private String name;
    private String id;
    private boolean innerJoin;
    private boolean persistent;
    private boolean intervalJoin;
    private boolean activateExpressionFilter;
    private boolean activateCondensedTool;
    private boolean activateColumnNameFilter;
    private String columnNameFilter;
    private String expressionFilter;
    private String matchingMode;
    private String lookupMode;
    private boolean minimized;
    private String sizeState;
    private boolean reject;
    private boolean rejectInnerJoin;
    private String isJoinTableOf;
    private boolean errorRejectTable;
    private List<ExternalMapperTableEntry> metadataTableEntries;
    private List<ExternalMapperTableEntry> constraintTableEntries;
    private List<ExternalMapperTableEntry> globalMapKeysValues;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean isInnerJoin() { return innerJoin; }
    public void setInnerJoin(boolean innerJoin) { this.innerJoin = innerJoin; }
    public boolean isPersistent() { return persistent; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }
    public boolean getIntervalJoin() { return intervalJoin; }
    public void setIntervalJoin(boolean intervalJoin) { this.intervalJoin = intervalJoin; }
    public boolean isActivateExpressionFilter() { return activateExpressionFilter; }
    public void setActivateExpressionFilter(boolean value) { this.activateExpressionFilter = value; }
    public boolean isActivateCondensedTool() { return activateCondensedTool; }
    public void setActivateCondensedTool(boolean value) { this.activateCondensedTool = value; }
    public boolean isActivateColumnNameFilter() { return activateColumnNameFilter; }
    public void setActivateColumnNameFilter(boolean value) { this.activateColumnNameFilter = value; }
    public String getColumnNameFilter() { return columnNameFilter; }
    public void setColumnNameFilter(String columnNameFilter) { this.columnNameFilter = columnNameFilter; }
    public String getExpressionFilter() { return expressionFilter; }
    public void setExpressionFilter(String expressionFilter) { this.expressionFilter = expressionFilter; }
    public String getMatchingMode() { return matchingMode; }
    public void setMatchingMode(String matchingMode) { this.matchingMode = matchingMode; }
    public String getLookupMode() { return lookupMode; }
    public void setLookupMode(String lookupMode) { this.lookupMode = lookupMode; }
    public boolean isMinimized() { return minimized; }
    public void setMinimized(boolean minimized) { this.minimized = minimized; }
    public String getSizeState() { return sizeState; }
    public void setSizeState(String sizeState) { this.sizeState = sizeState; }
    public boolean isReject() { return reject; }
    public void setReject(boolean reject) { this.reject = reject; }
    public boolean isRejectInnerJoin() { return rejectInnerJoin; }
    public void setRejectInnerJoin(boolean rejectInnerJoin) { this.rejectInnerJoin = rejectInnerJoin; }
    public String getIsJoinTableOf() { return isJoinTableOf; }
    public void setIsJoinTableOf(String isJoinTableOf) { this.isJoinTableOf = isJoinTableOf; }
    public boolean isErrorRejectTable() { return errorRejectTable; }
    public void setErrorRejectTable(boolean errorRejectTable) { this.errorRejectTable = errorRejectTable; }
    public List<ExternalMapperTableEntry> getMetadataTableEntries() { return metadataTableEntries; }
    public void setMetadataTableEntries(List<ExternalMapperTableEntry> entries) { this.metadataTableEntries = entries; }
    public List<ExternalMapperTableEntry> getConstraintTableEntries() { return constraintTableEntries; }
    public void setConstraintTableEntries(List<ExternalMapperTableEntry> entries) { this.constraintTableEntries = entries; }
    public List<ExternalMapperTableEntry> getGlobalMapKeysValues() { return globalMapKeysValues; }
    public void setGlobalMapKeysValues(List<ExternalMapperTableEntry> entries) { this.globalMapKeysValues = entries; }

    private String intervalJoinDelay;

    /** The time bound of a lookup's interval join (a Spark SQL interval literal), or null. */
    public String getIntervalJoinDelay() { return intervalJoinDelay; }

    public void setIntervalJoinDelay(String intervalJoinDelay) { this.intervalJoinDelay = intervalJoinDelay; }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<org.talend.core.model.process.node.IExternalMapEntry> returnTableEntries() {
        return metadataTableEntries == null ? new java.util.ArrayList<>() : (List) metadataTableEntries;
    }
}
