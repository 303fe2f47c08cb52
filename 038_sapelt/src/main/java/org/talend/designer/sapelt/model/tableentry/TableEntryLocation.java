package org.talend.designer.sapelt.model.tableentry;

/**
 * A reference to a column of a table in an expression ({@code table~column}). The fields are public and mutable:
 * callers adjust them in place.
 */
public class TableEntryLocation {

    public String tableName;

    public String columnName;

    public TableEntryLocation(String tableName, String columnName) {
        this.tableName = tableName;
        this.columnName = columnName;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, and a null part counts as 0. Changing a field of a
        // location already used as a HashMap or HashSet key leaves it under its old hash.
        return 31 * (tableName == null ? 0 : tableName.hashCode()) + (columnName == null ? 0 : columnName.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TableEntryLocation)) {
            return false;
        }
        TableEntryLocation other = (TableEntryLocation) obj;
        return (tableName == null ? other.tableName == null : tableName.equals(other.tableName))
                && (columnName == null ? other.columnName == null : columnName.equals(other.columnName));
    }

    @Override
    public String toString() {
        // For example, table "t1" and column "c" give "t1~c". A null part prints as "null".
        return tableName + "~" + columnName; //$NON-NLS-1$
    }
}
