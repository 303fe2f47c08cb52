// Stand-in for the studio host: a database connection's settings.
package org.talend.core.model.metadata.builder.connection.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.talend.core.model.metadata.builder.connection.CDCConnection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.eclipse.emf.common.util.EMap;

public class DatabaseConnectionImpl extends AbstractMetadataObjectImpl implements DatabaseConnection {

    /**
     * A plain list, so added tables get no EMF container, unlike the containment list an
     * EMF-generated class returns.
     */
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
        // Like every setter here, this assigns the field without the adapter notification an
        // EMF-generated setter sends.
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

    private String name;

    private boolean contextMode;

    private String contextId;

    private String contextName;

    private String port;

    private String dbVersionString;

    private String additionalParams;

    private EMap<String, String> properties;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        name = value;
    }

    @Override
    public boolean isContextMode() {
        return contextMode;
    }

    @Override
    public void setContextMode(boolean value) {
        contextMode = value;
    }

    @Override
    public String getContextId() {
        return contextId;
    }

    @Override
    public void setContextId(String value) {
        contextId = value;
    }

    @Override
    public String getContextName() {
        return contextName;
    }

    @Override
    public void setContextName(String value) {
        contextName = value;
    }

    @Override
    public String getPort() {
        return port;
    }

    @Override
    public void setPort(String value) {
        port = value;
    }

    @Override
    public String getDbVersionString() {
        return dbVersionString;
    }

    @Override
    public void setDbVersionString(String value) {
        dbVersionString = value;
    }

    @Override
    public String getAdditionalParams() {
        return additionalParams;
    }

    @Override
    public void setAdditionalParams(String value) {
        additionalParams = value;
    }

    @Override
    public EMap<String, String> getProperties() {
        // This is null until setProperties is called, unlike an EMF-generated getter, which
        // creates an empty map on first use.
        return properties;
    }

    @Override
    public void setProperties(EMap<String, String> value) {
        properties = value;
    }

    @Override
    protected org.eclipse.emf.ecore.EClass eStaticClass() {
        return org.talend.core.model.metadata.builder.connection.ConnectionPackage.eClass("DatabaseConnection"); //$NON-NLS-1$
    }
}
