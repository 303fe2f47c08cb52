// Stand-in for the studio host's tMap: one end of a link: the entry it starts from or ends at.
package org.talend.designer.mapper.ui.visualmap.link;

import org.talend.designer.abstractmap.model.tableentry.ITableEntry;

public class PointLinkDescriptor {

    private final ITableEntry tableEntry;

    public PointLinkDescriptor(ITableEntry tableEntry) {
        this.tableEntry = tableEntry;
    }

    public ITableEntry getTableEntry() {
        return tableEntry;
    }
}
