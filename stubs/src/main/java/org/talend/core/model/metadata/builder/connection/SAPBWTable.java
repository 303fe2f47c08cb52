// Stand-in for the studio host: an SAP BW table of an SAP connection.
package org.talend.core.model.metadata.builder.connection;

public interface SAPBWTable extends MetadataTable {

    String getInnerIOType();
}
