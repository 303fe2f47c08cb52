// Stand-in for the studio host: the job servers set in the preferences.
package org.talend.designer.runprocess.remote.prefs.jobserver;

import java.util.ArrayList;
import java.util.List;

import org.talend.designer.runprocess.remote.model.NetworkConfiguration;

public class RunRemoteProcessPrefsHelper {

    private static final RunRemoteProcessPrefsHelper INSTANCE = new RunRemoteProcessPrefsHelper();

    private final List<NetworkConfiguration> servers = new ArrayList<>();

    public static RunRemoteProcessPrefsHelper getInstance() {
        return INSTANCE;
    }

    /** A fresh list of the servers set in the preferences. */
    public List<NetworkConfiguration> getRemoteServers(boolean withDisabled, boolean withCloud) {
        return new ArrayList<>(servers);
    }

    public void addRemoteServer(NetworkConfiguration server) {
        servers.add(server);
    }
}
