// Stand-in for the studio host's tMap: the table of variables.
package org.talend.designer.mapper.model.table;

import org.talend.designer.mapper.managers.MapperManager;

public class VarsTable extends AbstractDataMapTable {

    public VarsTable(MapperManager mapperManager, String name) {
        super(mapperManager, name);
    }
}
