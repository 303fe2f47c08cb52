// Stand-in for the studio host: the factory of metadata connections and tables.
package org.talend.core.model.metadata.builder.connection;

import org.talend.core.model.metadata.builder.connection.impl.CDCConnectionImpl;
import org.talend.core.model.metadata.builder.connection.impl.CDCTypeImpl;
import org.talend.core.model.metadata.builder.connection.impl.DatabaseConnectionImpl;
import org.talend.core.model.metadata.builder.connection.impl.MetadataColumnImpl;
import org.talend.core.model.metadata.builder.connection.impl.MetadataTableImpl;

public class ConnectionFactory {

    public static final ConnectionFactory eINSTANCE = new ConnectionFactory();

    public DatabaseConnection createDatabaseConnection() {
        return new DatabaseConnectionImpl();
    }

    public CDCConnection createCDCConnection() {
        return new CDCConnectionImpl();
    }

    public CDCType createCDCType() {
        return new CDCTypeImpl();
    }

    public MetadataTable createMetadataTable() {
        return new MetadataTableImpl();
    }

    public MetadataColumn createMetadataColumn() {
        return new MetadataColumnImpl();
    }

    public Query createQuery() {
        return new org.talend.core.model.metadata.builder.connection.impl.QueryImpl();
    }
}
