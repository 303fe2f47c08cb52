// Stand-in for the studio host: a job server the studio knows (label, host, port).
package org.talend.designer.runprocess.remote.model;

public class NetworkConfiguration {

    private String label;

    private String host;

    private int port;

    public NetworkConfiguration(String label, String host, int port) {
        this.label = label;
        this.host = host;
        this.port = port;
    }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public String getHost() { return host; }

    public void setHost(String host) { this.host = host; }

    public int getPort() { return port; }

    public void setPort(int port) { this.port = port; }
}
