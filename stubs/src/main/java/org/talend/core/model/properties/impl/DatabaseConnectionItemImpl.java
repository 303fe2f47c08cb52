// Stand-in for the studio host: the repository item of a database connection.
package org.talend.core.model.properties.impl;

import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.properties.DatabaseConnectionItem;

public class DatabaseConnectionItemImpl extends ItemImpl implements DatabaseConnectionItem {

    private Connection connection;

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(Connection value) {
        connection = value;
    }
}
