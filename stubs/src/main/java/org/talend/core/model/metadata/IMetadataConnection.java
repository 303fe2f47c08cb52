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

    default String getPort() {
        return null;
    }

    default String getFileFieldName() {
        return null;
    }

    default String getDataSourceName() {
        return null;
    }

    default String getDbRootPath() {
        return null;
    }

    default void setUrl(String url) {
        throw new UnsupportedOperationException("setUrl");
    }
}
