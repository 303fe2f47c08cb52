// Stand-in for the studio host: TODO.
package org.talend.core.model.metadata.builder.connection;

public interface FileConnection {
}
