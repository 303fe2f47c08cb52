// Stand-in for the studio host: a database connection's settings.
package org.talend.core.model.metadata.builder.connection.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.talend.core.model.metadata.builder.connection.CDCConnection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;

public class DatabaseConnectionImpl extends AbstractMetadataObjectImpl implements DatabaseConnection {

    private final EList<MetadataTable> tables = new BasicEList<>();

    private String databaseType;

    private String url;

    private String driverClass;

    private String username;

    private String password;

    private String serverName;

    private String sid;

    private String uiSchema;

    private String cdcTypeMode;

    private CDCConnection cdcConns;

    @Override
    public EList<MetadataTable> getTables() {
        return tables;
    }

    @Override
    public String getDatabaseType() {
        return databaseType;
    }

    @Override
    public void setDatabaseType(String value) {
        databaseType = value;
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public void setURL(String value) {
        url = value;
    }

    @Override
    public String getDriverClass() {
        return driverClass;
    }

    @Override
    public void setDriverClass(String value) {
        driverClass = value;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String value) {
        username = value;
    }

    @Override
    public String getRawPassword() {
        return password;
    }

    @Override
    public void setRawPassword(String value) {
        password = value;
    }

    @Override
    public String getServerName() {
        return serverName;
    }

    @Override
    public void setServerName(String value) {
        serverName = value;
    }

    @Override
    public String getSID() {
        return sid;
    }

    @Override
    public void setSID(String value) {
        sid = value;
    }

    @Override
    public String getUiSchema() {
        return uiSchema;
    }

    @Override
    public void setUiSchema(String value) {
        uiSchema = value;
    }

    @Override
    public String getCdcTypeMode() {
        return cdcTypeMode;
    }

    @Override
    public void setCdcTypeMode(String value) {
        cdcTypeMode = value;
    }

    @Override
    public CDCConnection getCdcConns() {
        return cdcConns;
    }

    @Override
    public void setCdcConns(CDCConnection value) {
        cdcConns = value;
    }
}
