// Stand-in for the studio host: checks on metadata names.
package org.talend.core.model.metadata;

import java.util.ArrayList;
import java.util.List;

public final class MetadataToolHelper {

    private MetadataToolHelper() {
    }

    public static boolean isValidColumnName(String name) {
        return name != null && name.matches("^[a-zA-Z_][a-zA-Z0-9_]*$"); //$NON-NLS-1$
    }

    /** Makes the target's columns copies of the source's. */
    public static void copyTable(IMetadataTable source, IMetadataTable target) {
        copyTable(source.getListColumns(), target);
        if (target.getTableName() == null) {
            target.setTableName(source.getTableName());
        }
    }

    public static void copyTable(List<IMetadataColumn> sourceColumns, IMetadataTable target) {
        List<IMetadataColumn> columns = new ArrayList<>();
        for (IMetadataColumn column : sourceColumns) {
            columns.add(column.clone());
        }
        target.setListColumns(columns);
    }

    /** The columns a node's component fixes for a connector (from the DEFAULT values of its schema parameter);
     * the stand-in components fix none. */
    public static java.util.List<IMetadataColumn> getFixedSchemaFromDefaultValues(org.talend.core.model.process.INode node,
            String connectorName) {
        return new java.util.ArrayList<>();
    }
}
