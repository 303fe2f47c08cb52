// Stand-in for the studio host: the resolved settings of a metadata connection.
package org.talend.core.model.metadata;

public interface IMetadataConnection {

    String getDbType();

    String getUrl();

    String getUsername();

    String getPassword();

    String getDatabase();

    String getSchema();

    String getServerName();

    String getDriverClass();

    String getDriverJarPath();

    String getDbVersionString();

    String getAdditionalParams();

    void setAdditionalParams(String additionalParams);

    boolean isSupportNLS();

    Object getCurrentConnection();
}
