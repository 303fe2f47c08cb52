/*
 * Holds a server's display name, host and port as plain mutable values with no checks; until it is
 * set, the port stays 0 and the strings stay null.
 */
package org.talend.designer.runprocess.remote.model;

/**
 * A named address of a server on the network.
 */
public class NetworkConfiguration {

    private String name;

    private String host;

    private int port;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
