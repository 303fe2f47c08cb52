package org.talend.designer.runprocess.remote.model;

import java.util.List;
import java.util.Properties;

import org.talend.core.model.process.ITargetExecutionConfig;
import org.talend.designer.runprocess.remote.prefs.ssl.SslConfiguration;

/**
 * A job server a job can run on: its ports, account (password kept encrypted), SSL use and the id of its SSL
 * configuration. A server given by a remote provider carries that provider's id; a server configured in the
 * preferences has none. {@link #getInstance()} is the local machine, the target of a run that is not remote.
 */
public class TargetExecutionConfiguration extends NetworkConfiguration implements ITargetExecutionConfig {

    /**
     * Created on the first getInstance call. isLocal compares against this very object.
     */
    private static TargetExecutionConfiguration local;

    private int fileTransferPort;

    private String user;

    private String encryptedPassword;

    private boolean useSSL;

    private String sslId;

    /**
     * Null for a server configured in the preferences. Set for a server given by a remote
     * provider.
     */
    private String remoteId;

    public static TargetExecutionConfiguration getInstance() {
        if (local == null) {
            // Only the host is set. Port, user, password and SSL settings keep their defaults.
            local = new TargetExecutionConfiguration();
            local.setHost("localhost"); //$NON-NLS-1$
        }
        return local;
    }

    /**
     * An identity check. Another configuration with host localhost is still not local.
     */
    public boolean isLocal() {
        return this == local;
    }

    @Override
    public int getFileTransferPort() {
        return fileTransferPort;
    }

    public void setFileTransferPort(int fileTransferPort) {
        this.fileTransferPort = fileTransferPort;
    }

    @Override
    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    @Override
    public boolean useSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    public String getSslId() {
        return sslId;
    }

    public void setSslId(String sslId) {
        this.sslId = sslId;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    /**
     * The parameters of the SSL configuration this server uses, or null when it has none.
     */
    @Override
    public Properties getSslProperties() {
        // The SSL configurations are loaded again on every call. An id with no entry in the map
        // gives null, not empty properties.
        List<SslParameter> parameters = SslConfiguration.load().getSslParameterMap().get(sslId);
        if (parameters == null) {
            return null;
        }
        Properties properties = new Properties();
        for (SslParameter parameter : parameters) {
            properties.setProperty(parameter.getPropertyName(), parameter.getPropertyValue());
        }
        return properties;
    }
}
