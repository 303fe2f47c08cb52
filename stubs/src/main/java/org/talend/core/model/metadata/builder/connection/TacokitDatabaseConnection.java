// Stand-in for the studio host: a JDBC connection of the component framework kind (settings kept as properties).
package org.talend.core.model.metadata.builder.connection;

import java.util.List;

public interface TacokitDatabaseConnection extends DatabaseConnection {

    List<String> getDrivers();

    Object getPropertyValue(String key);
}
