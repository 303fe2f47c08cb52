// Stand-in for the studio host: the repository item of a metadata connection.
package org.talend.core.model.properties;

import org.talend.core.model.metadata.builder.connection.Connection;

public interface ConnectionItem extends Item {

    Connection getConnection();

    void setConnection(Connection value);
}
