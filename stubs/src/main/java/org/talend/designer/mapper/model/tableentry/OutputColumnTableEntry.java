// Stand-in for the studio host's tMap: a column of an output table.
package org.talend.designer.mapper.model.tableentry;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.designer.abstractmap.model.table.IDataMapTable;

public class OutputColumnTableEntry extends AbstractInOutTableEntry {

    public OutputColumnTableEntry(IDataMapTable parent, IMetadataColumn metadataColumn) {
        super(parent, metadataColumn);
    }
}
