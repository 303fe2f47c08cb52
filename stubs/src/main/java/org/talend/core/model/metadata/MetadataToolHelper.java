// Stand-in for the studio host: schema helpers.
package org.talend.core.model.metadata;

import java.util.List;

public final class MetadataToolHelper {

    private MetadataToolHelper() {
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
