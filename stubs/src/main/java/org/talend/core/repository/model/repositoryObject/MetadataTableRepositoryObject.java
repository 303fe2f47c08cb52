// Stand-in for the studio host: a metadata table shown in the repository view, under its connection's item.
package org.talend.core.repository.model.repositoryObject;

import org.talend.core.model.metadata.builder.connection.AbstractMetadataObject;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.IRepositoryViewObject;

public class MetadataTableRepositoryObject implements IRepositoryViewObject {

    private final IRepositoryViewObject connectionObject;

    private final MetadataTable table;

    public MetadataTableRepositoryObject(IRepositoryViewObject connectionObject, MetadataTable table) {
        this.connectionObject = connectionObject;
        this.table = table;
    }

    @Override
    public Property getProperty() {
        return connectionObject.getProperty();
    }

    public MetadataTable getTable() {
        return table;
    }

    public AbstractMetadataObject getAbstractMetadataObject() {
        return table;
    }
}
