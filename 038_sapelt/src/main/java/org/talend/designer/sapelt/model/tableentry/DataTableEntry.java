package org.talend.designer.sapelt.model.tableentry;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.designer.abstractmap.model.table.IDataMapTable;
import org.talend.designer.abstractmap.model.tableentry.ITableEntry;

/**
 * An entry of a mapper table: a name and an expression, and for a column entry the schema column it stands for.
 */
public abstract class DataTableEntry implements ITableEntry {

    private final IDataMapTable parent;

    private final IMetadataColumn metadataColumn;

    private String name;

    private String expression;

    /** A column entry, named after its column. */
    public DataTableEntry(IDataMapTable parent, IMetadataColumn metadataColumn) {
        this.parent = parent;
        this.metadataColumn = metadataColumn;
        // The name is copied once from the label, and the expression starts null. A null column
        // throws NullPointerException here.
        this.name = metadataColumn.getLabel();
    }

    /** An entry that stands for no column (a clause). */
    public DataTableEntry(IDataMapTable parent, String name, String expression) {
        this.parent = parent;
        // A null column marks an entry without column. getOriginalDbColumnName then returns null.
        this.metadataColumn = null;
        this.name = name;
        this.expression = expression;
    }

    public IDataMapTable getParent() {
        return parent;
    }

    public String getParentName() {
        // Throws NullPointerException when the entry was built with a null parent.
        return parent.getName();
    }

    public IMetadataColumn getMetadataColumn() {
        return metadataColumn;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    /** The column's name in the database, which the SQL uses; null for an entry without column. */
    public String getOriginalDbColumnName() {
        return metadataColumn == null ? null : metadataColumn.getOriginalDbColumnName();
    }
}
