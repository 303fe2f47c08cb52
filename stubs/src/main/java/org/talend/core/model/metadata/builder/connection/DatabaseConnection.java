// Stand-in for the studio host: a database connection's settings.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.common.util.EMap;

public interface DatabaseConnection extends Connection {

    String getDatabaseType();

    void setDatabaseType(String value);

    String getURL();

    void setURL(String value);

    String getDriverClass();

    void setDriverClass(String value);

    String getUsername();

    void setUsername(String value);

    String getRawPassword();

    void setRawPassword(String value);

    String getServerName();

    void setServerName(String value);

    String getSID();

    void setSID(String value);

    String getUiSchema();

    void setUiSchema(String value);

    String getCdcTypeMode();

    void setCdcTypeMode(String value);

    CDCConnection getCdcConns();

    void setCdcConns(CDCConnection value);

    /** The id of the database's type mapping. */
    default String getDbmsId() {
        // Gives the database type here; the studio's connection keeps the type-mapping id as a
        // separate attribute with its own setter.
        return getDatabaseType();
    }

    String getPort();

    void setPort(String value);

    String getDbVersionString();

    void setDbVersionString(String value);

    String getAdditionalParams();

    void setAdditionalParams(String value);

    EMap<String, String> getProperties();

    void setProperties(EMap<String, String> value);
}
