// Stand-in for the studio host: a table of a metadata connection.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.common.util.EList;

public interface MetadataTable extends AbstractMetadataObject {

    String getSourceName();

    void setSourceName(String value);

    String getTableType();

    void setTableType(String value);

    boolean isAttachedCDC();

    void setAttachedCDC(boolean value);

    boolean isActivatedCDC();

    void setActivatedCDC(boolean value);

    EList<MetadataColumn> getColumns();

    default String getName() {
        // Returns the label; the studio's table keeps its name separately.
        return getLabel();
    }
}
