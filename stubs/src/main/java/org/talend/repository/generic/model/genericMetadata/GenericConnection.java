// Stand-in for the studio host: a connection of a generic (component framework) metadata.
package org.talend.repository.generic.model.genericMetadata;

import org.talend.core.model.metadata.builder.connection.Connection;

public interface GenericConnection extends Connection {
}
