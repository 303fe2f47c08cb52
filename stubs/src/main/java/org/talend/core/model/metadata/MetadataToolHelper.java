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
    /** The schema of the repository table of that id ("connectionId - tableName"), or null. */
    public static IMetadataTable getMetadataFromRepository(String metaRepositoryId) {
        org.talend.core.model.metadata.builder.connection.Connection connection = getConnectionFromRepository(metaRepositoryId);
        if (connection == null || !metaRepositoryId.contains(" - ")) { //$NON-NLS-1$
            return null;
        }
        String tableName = metaRepositoryId.substring(metaRepositoryId.indexOf(" - ") + 3); //$NON-NLS-1$
        for (Object table : connection.getTables()) {
            org.talend.core.model.metadata.builder.connection.MetadataTable t = (org.talend.core.model.metadata.builder.connection.MetadataTable) table;
            if (tableName.equals(t.getLabel())) {
                return org.talend.core.model.metadata.builder.ConvertionHelper.convert(t);
            }
        }
        return null;
    }

    /** The connection of the repository item whose id starts the given id, or null. */
    public static org.talend.core.model.metadata.builder.connection.Connection getConnectionFromRepository(String metaRepositoryId) {
        String id = metaRepositoryId.contains(" - ") ? metaRepositoryId.substring(0, metaRepositoryId.indexOf(" - ")) : metaRepositoryId; //$NON-NLS-1$ //$NON-NLS-2$
        for (org.talend.core.model.properties.Item item : org.talend.core.repository.model.ProxyRepositoryFactory.getInstance().getSavedItems()) {
            if (item instanceof org.talend.core.model.properties.ConnectionItem && id.equals(item.getProperty().getId())) {
                return ((org.talend.core.model.properties.ConnectionItem) item).getConnection();
            }
        }
        return null;
    }

    /** The columns a node's component fixes for a connector (from the DEFAULT values of its schema parameter);
     * the stand-in components fix none. */
    public static java.util.List<IMetadataColumn> getFixedSchemaFromDefaultValues(org.talend.core.model.process.INode node,
            String connectorName) {
        return new java.util.ArrayList<>();
    }

    /** The repository connection item whose id starts the given id, or null. */
    public static org.talend.core.model.properties.ConnectionItem getConnectionItemFromRepository(String metaRepositoryId) {
        String id = metaRepositoryId.contains(" - ") ? metaRepositoryId.substring(0, metaRepositoryId.indexOf(" - ")) : metaRepositoryId; //$NON-NLS-1$ //$NON-NLS-2$
        for (org.talend.core.model.properties.Item item : org.talend.core.repository.model.ProxyRepositoryFactory.getInstance().getSavedItems()) {
            if (item instanceof org.talend.core.model.properties.ConnectionItem && id.equals(item.getProperty().getId())) {
                return (org.talend.core.model.properties.ConnectionItem) item;
            }
        }
        return null;
    }

    /** The repository table of that id ("connectionId - tableName"), or null. */
    public static org.talend.core.model.metadata.builder.connection.MetadataTable getMetadataTableFromRepository(String metaRepositoryId) {
        org.talend.core.model.metadata.builder.connection.Connection connection = getConnectionFromRepository(metaRepositoryId);
        if (connection == null || !metaRepositoryId.contains(" - ")) { //$NON-NLS-1$
            return null;
        }
        String tableName = metaRepositoryId.substring(metaRepositoryId.indexOf(" - ") + 3); //$NON-NLS-1$
        for (Object table : connection.getTables()) {
            if (tableName.equals(((org.talend.core.model.metadata.builder.connection.MetadataTable) table).getLabel())) {
                return (org.talend.core.model.metadata.builder.connection.MetadataTable) table;
            }
        }
        return null;
    }

    /** The node's schema of that name, or null. */
    public static IMetadataTable getMetadataTableFromNodeTableName(org.talend.core.model.process.INode node, String name) {
        for (IMetadataTable table : node.getMetadataList()) {
            if (name.equals(table.getTableName())) {
                return table;
            }
        }
        return null;
    }
}
