// Stand-in for the studio host: a file schema's connection (path, encoding, separators, header).
package org.talend.core.model.metadata.builder.connection;

public interface FileConnection extends Connection {

    String getFilePath();

    String getEncoding();

    String getFieldSeparatorValue();

    String getRowSeparatorValue();

    boolean isUseHeader();

    String getHeaderValue();

    String getLimitValue();

    boolean isFirstLineCaption();
}
