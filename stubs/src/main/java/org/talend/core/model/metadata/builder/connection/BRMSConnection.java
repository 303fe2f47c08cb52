// Stand-in for the studio host: a repository connection to a business-rules repository.
package org.talend.core.model.metadata.builder.connection;

public interface BRMSConnection extends Connection {

    String getUrlName();

    String getTacWebappName();
}
