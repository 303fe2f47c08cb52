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

    /**
     * A column label usable as a Java identifier: characters other than letters, digits and '_' become '_', a
     * leading digit gets a '_' before it, an empty name becomes "Column" + index, and a label already taken gets
     * the index appended.
     */
    public static String validateColumnName(String columnName, int index, List<String> labels) {
        String label = columnName == null ? "" : columnName.trim().replaceAll("[^A-Za-z0-9_]", "_");
        if (label.isEmpty()) {
            label = "Column" + index;
        } else if (Character.isDigit(label.charAt(0))) {
            label = "_" + label;
        }
        if (labels != null && labels.contains(label)) {
            label = label + index;
        }
        return label;
    }
}
