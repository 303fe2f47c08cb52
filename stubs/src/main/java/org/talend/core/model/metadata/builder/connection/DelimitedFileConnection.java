// Stand-in for the studio host: a delimited file connection.
package org.talend.core.model.metadata.builder.connection;

public interface DelimitedFileConnection extends Connection {

    String getFilePath();
}
