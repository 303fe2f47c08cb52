// Stand-in for the studio host's tMap: an input table (main flow or lookup) with its join settings.
package org.talend.designer.mapper.model.table;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.mapper.managers.MapperManager;
import org.talend.designer.mapper.model.tableentry.GlobalMapEntry;
import org.talend.designer.mapper.model.tableentry.InputColumnTableEntry;

public class InputTable extends AbstractInOutTable {

    private boolean innerJoin;
    private boolean persistent;
    private boolean intervalJoin;
    private IUIMatchingMode matchingMode = TMAP_MATCHING_MODE.UNIQUE_MATCH;
    private IUILookupMode lookupMode = TMAP_LOOKUP_MODE.LOAD_ONCE;
    private final List<GlobalMapEntry> globalMapEntries = new ArrayList<>();

    public InputTable(MapperManager mapperManager, IMetadataTable metadataTable, String name) {
        super(mapperManager, metadataTable, name);
    }

    @Override
    public IColumnEntry createColumnEntry(IMetadataColumn column) {
        return new InputColumnTableEntry(this, column);
    }

    public boolean isInnerJoin() { return innerJoin; }
    public void setInnerJoin(boolean innerJoin) { this.innerJoin = innerJoin; }
    public boolean isPersistent() { return persistent; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }
    public boolean isIntervalJoin() { return intervalJoin; }
    public void setIntervalJoin(boolean intervalJoin) { this.intervalJoin = intervalJoin; }
    public IUIMatchingMode getMatchingMode() { return matchingMode; }
    public void setMatchingMode(IUIMatchingMode matchingMode) { this.matchingMode = matchingMode; }
    public IUILookupMode getLookupMode() { return lookupMode; }
    public void setLookupMode(IUILookupMode lookupMode) { this.lookupMode = lookupMode; }
    public List<GlobalMapEntry> getGlobalMapEntries() { return globalMapEntries; }
    public void addGlobalMapEntry(GlobalMapEntry entry) { globalMapEntries.add(entry); }
}
