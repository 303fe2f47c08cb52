// Stand-in for the studio host: a link between two nodes of a job.
package org.talend.core.model.process;

import org.talend.core.model.metadata.IMetadataTable;

public interface IConnection {

    String getName();

    String getUniqueName();

    EConnectionType getLineStyle();

    IMetadataTable getMetadataTable();

    String getConnectorName();
}
