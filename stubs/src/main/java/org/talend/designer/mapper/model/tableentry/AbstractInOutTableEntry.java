// Stand-in for the studio host's tMap: the entry of a schema column in an input or output table.
package org.talend.designer.mapper.model.tableentry;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.designer.abstractmap.model.table.IDataMapTable;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;

public abstract class AbstractInOutTableEntry extends DataMapTableEntry implements IColumnEntry {

    private final IMetadataColumn metadataColumn;

    public AbstractInOutTableEntry(IDataMapTable parent, IMetadataColumn metadataColumn) {
        super(parent, metadataColumn.getLabel(), null);
        this.metadataColumn = metadataColumn;
    }

    public IMetadataColumn getMetadataColumn() { return metadataColumn; }

    @Override
    public String getName() { return metadataColumn.getLabel(); }
}
