// Stand-in for the studio host's abstract mapper: a table of a mapper editor.
package org.talend.designer.abstractmap.model.table;

import java.util.List;

import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;

public interface IDataMapTable {

    /** How much of the table the editor shows. */
    enum SIZE_STATE {
        MINIMIZED,
        INTERMEDIATE,
        MAXIMIZED
    }

    String getName();

    List<IColumnEntry> getColumnEntries();
}
