// Stand-in for the studio host: an SAP function of an SAP connection.
package org.talend.core.model.metadata.builder.connection;

public interface SAPFunctionUnit extends AbstractMetadataObject {

    default String getName() {
        return getLabel();
    }
}
