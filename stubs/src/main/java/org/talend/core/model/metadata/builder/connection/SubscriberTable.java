// Stand-in for the studio host: the CDC subscriber table of a CDC connection.
package org.talend.core.model.metadata.builder.connection;

public interface SubscriberTable extends MetadataTable {
}
