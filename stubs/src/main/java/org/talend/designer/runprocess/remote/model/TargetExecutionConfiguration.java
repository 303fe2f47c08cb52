// Stand-in for the studio host: where a job runs: a job server, or this machine (the local one).
package org.talend.designer.runprocess.remote.model;

public class TargetExecutionConfiguration extends NetworkConfiguration {

    private static final TargetExecutionConfiguration LOCAL = new TargetExecutionConfiguration("Localhost", null, 0);

    public TargetExecutionConfiguration(String label, String host, int port) {
        super(label, host, port);
    }

    /** The local execution (on this machine). */
    public static TargetExecutionConfiguration getInstance() {
        return LOCAL;
    }

    public boolean isLocal() {
        return this == LOCAL;
    }
}
