// Stand-in for the studio host: one table of an external editor's (tMap's) data.
package org.talend.core.model.process.node;

public interface IExternalMapTable {

    String getName();

    /** The entries (columns, variables) of the table. */
    default java.util.List<IExternalMapEntry> returnTableEntries() {
        return new java.util.ArrayList<>();
    }
}
