// Stand-in for the studio host: the service that resolves a repository connection's context values.
package org.talend.core;

import org.talend.core.model.metadata.builder.connection.DatabaseConnection;

public interface IRepositoryContextService extends IService {

    DatabaseConnection cloneOriginalValueConnection(DatabaseConnection connection, boolean defaultContext);

    DatabaseConnection cloneOriginalValueConnection(DatabaseConnection connection, boolean defaultContext, String contextName);
}
