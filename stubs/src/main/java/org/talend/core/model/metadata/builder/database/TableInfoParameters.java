// Stand-in for the studio host: the filter of the table list of a database (name patterns, table types).
package org.talend.core.model.metadata.builder.database;

public class TableInfoParameters {

    private String nameFilter;

    public String getNameFilter() {
        return nameFilter;
    }

    public void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
    }
}
