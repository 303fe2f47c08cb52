// Stand-in for the studio host: an EBCDIC file connection.
package org.talend.core.model.metadata.builder.connection;

public interface EbcdicConnection extends Connection {

    String getMidFile();
}
