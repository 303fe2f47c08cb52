// Stand-in for the studio host: the labels of repository objects as the lineage shows them ("connection" or "connection.table").
package org.talend.designer.core.model.metadata;

import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.builder.connection.Query;
import org.talend.core.model.properties.Item;

public final class RepositoryObjectHelper {

    private RepositoryObjectHelper() {
    }

    public static String getRepositoryLabel(Item item) {
        return item == null || item.getProperty() == null ? null : item.getProperty().getLabel();
    }

    public static String getRepositoryLabel(Item item, IMetadataTable table) {
        String label = getRepositoryLabel(item);
        return table == null || label == null ? label : label + "." + table.getLabel(); //$NON-NLS-1$
    }

    public static String getRepositoryLabel(Item item, Query query) {
        String label = getRepositoryLabel(item);
        return query == null || label == null ? label : label + "." + query.getLabel(); //$NON-NLS-1$
    }
}
