// Stand-in for the studio host: a stored SQL query of a metadata connection.
package org.talend.core.model.metadata.builder.connection;

public interface Query extends AbstractMetadataObject {

    String getValue();

    void setValue(String value);

    boolean isContextMode();
}
