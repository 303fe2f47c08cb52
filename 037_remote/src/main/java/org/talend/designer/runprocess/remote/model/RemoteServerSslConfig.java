/*
 * Records which SSL configuration id belongs to one job server, identifying the server by name,
 * host and port.
 */
package org.talend.designer.runprocess.remote.model;

/**
 * The SSL configuration id a job server uses, keyed by the server's name, host and port.
 */
public class RemoteServerSslConfig {

    private String serverName;

    private String hostName;

    private int port;

    private String sslId;

    /**
     * Leaves every field at its default: the strings are null and the port is 0.
     */
    public RemoteServerSslConfig() {
    }

    /**
     * Stores the four arguments as given, with no null or port range checks.
     */
    public RemoteServerSslConfig(String serverName, String hostName, int port, String sslId) {
        this.serverName = serverName;
        this.hostName = hostName;
        this.port = port;
        this.sslId = sslId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getSslId() {
        return sslId;
    }

    public void setSslId(String sslId) {
        this.sslId = sslId;
    }
}
