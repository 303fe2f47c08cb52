/*
 * Checks, in one integration test, that remote job servers saved in the "REMOTE_SERVERS" table
 * come back filtered by the helper's flags, that fresh server objects get their SSL id back from
 * the stored per-server SSL configs, that the servers using an SSL id can be found, and that a
 * command client receives that id's SSL parameters. The order matters: a state directory must
 * exist before Studio.start(), and the SSL configuration "corp" is saved before the server table
 * that refers to it. Later steps reuse the "build" server loaded in the first step.
 */
package org.talend.designer.runprocess.remote.prefs.jobserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.talend.designer.runprocess.remote.model.NetworkConfiguration;
import org.talend.designer.runprocess.remote.model.RemoteServerSslConfig;
import org.talend.designer.runprocess.remote.model.SslName;
import org.talend.designer.runprocess.remote.model.SslParameter;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;
import org.talend.designer.runprocess.remote.prefs.ssl.SslConfiguration;
import org.talend.designer.runprocess.remote.prefs.ssl.SslParamsHelper;
import org.talend.designer.runprocess.remote.util.ClientSslUtil;
import org.talend.remote.jobserver.client.CommandClient;
import org.talend.remote.jobserver.commons.JobsManager;

import studio.host.Studio;

class RunRemoteProcessPrefsHelperTest {

    /**
     * Builds a localhost server entry with SSL on. sslId and remoteId may be null, and the test
     * relies on that: "build" has no remote id and "cloud" has "c-1".
     */
    private static TargetExecutionConfiguration server(String name, int port, String sslId, String remoteId) {
        TargetExecutionConfiguration server = new TargetExecutionConfiguration();
        server.setName(name);
        server.setHost("127.0.0.1");
        server.setPort(port);
        server.setSslId(sslId);
        server.setRemoteId(remoteId);
        server.setUseSSL(true);
        return server;
    }

    @Test
    void serversAreLoadedFromTheirTableAndGetTheirSslConfiguration() throws Exception {
        // Creates a temporary state directory only when none was given, so Studio.start() has
        // somewhere to write and a run that sets the property keeps its own.
        if (System.getProperty("studio.state") == null) {
            System.setProperty("studio.state", Files.createTempDirectory("state").toString());
        }
        Studio.start();
        SslConfiguration ssl = SslConfiguration.load();
        SslName corp = new SslName();
        corp.setId("corp");
        corp.setName(ssl.getNextGeneratedSslName("Corp"));
        ssl.getSslNameMap().put("corp", corp);
        // One trust store password parameter with value "pw", which the client is expected to
        // receive at the end.
        ssl.getSslParameterMap().put("corp", new LinkedList<>(Arrays.asList(
                new SslParameter("corp", "org.talend.remote.client.ssl.trustStorePassword", "pw", true))));
        // Saved before the server table, so both servers' sslId "corp" names a stored
        // configuration.
        ssl.save();
        RunRemoteProcessPrefsHelper.getInstance().storeTableData("REMOTE_SERVERS",
                Arrays.asList(server("build", 8001, "corp", null), server("cloud", 8002, "corp", "c-1")));

        // Of the two stored entries, only "build", the one without a remote id, comes back for
        // these flags.
        List<NetworkConfiguration> local = RunRemoteProcessPrefsHelper.getInstance().getRemoteServers(true, false);
        assertEquals(1, local.size());
        TargetExecutionConfiguration build = (TargetExecutionConfiguration) local.get(0);
        assertEquals("build", build.getName());
        assertEquals(8001, build.getPort());

        RemoteServerSslConfigPrefsHelper sslPrefs = RemoteServerSslConfigPrefsHelper.getInstance();
        // Clears first so the stored list holds only what this test writes. The build entry
        // recorded from the loaded servers is then stored together with an "old" entry on port
        // 8003 whose ssl id "deleted" has no saved SSL configuration.
        sslPrefs.clearRemoteServerSslConfigs();
        sslPrefs.storeRemoteServerSslConfigFrom(new ArrayList<>(local));
        sslPrefs.storeRemoteServerSslConfigs(new ArrayList<>(Arrays.asList(sslPrefs.loadRemoteServerSslConfigs().get(0),
                new RemoteServerSslConfig("old", "127.0.0.1", 8003, "deleted"))));
        TargetExecutionConfiguration old = server("old", 8003, null, null);
        TargetExecutionConfiguration fresh = server("build", 8001, null, null);
        // Worked case: fresh has the same name, host and port as the stored build entry and gets
        // "corp"; old's stored entry names "deleted", which is not defined, so old ends with
        // "default".
        sslPrefs.setupRemoteServerSslConfigs(Arrays.asList(fresh, old));
        assertEquals("corp", fresh.getSslId());
        assertEquals("default", old.getSslId());

        List<TargetExecutionConfiguration> localUsers = new ArrayList<>();
        List<RemoteServerSslConfig> storedUsers = new ArrayList<>();
        // Both output lists are filled with the users of "corp": exactly one local server, build,
        // and build's stored SSL config.
        SslParamsHelper.getInstance().getEffectedSslConfigs("corp", localUsers, storedUsers);
        assertEquals("build", localUsers.get(0).getName());
        assertEquals(1, localUsers.size());
        assertEquals("build", storedUsers.get(0).getServerName());

        CommandClient client = new CommandClient("127.0.0.1", 8001, new JobsManager());
        // The client starts with its own "force" property. The assertions show that
        // setupSslProperties adds fresh's "corp" parameters and keeps that existing value
        // alongside them.
        Properties clientDefaults = new Properties();
        clientDefaults.setProperty("org.talend.remote.client.ssl.force", "true");
        client.setSslProperties(clientDefaults);
        ClientSslUtil.setupSslProperties(client, fresh);
        assertEquals("pw", client.getSslProperties().getProperty("org.talend.remote.client.ssl.trustStorePassword"));
        assertEquals("true", client.getSslProperties().getProperty("org.talend.remote.client.ssl.force"));
    }
}
