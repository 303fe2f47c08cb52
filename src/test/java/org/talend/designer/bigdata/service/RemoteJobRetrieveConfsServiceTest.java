package org.talend.designer.bigdata.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;
import org.talend.designer.runprocess.remote.prefs.jobserver.RunRemoteProcessPrefsHelper;
import org.talend.repository.hadoopcluster.configurator.RetrieveConfigurationProcess;
import org.talend.repository.hadoopcluster.service.IRetrieveConfsService;

import studio.host.Studio;

class RemoteJobRetrieveConfsServiceTest {

    private static String group(String cluster, String service, String file, String content) {
        String field = RetrieveConfigurationProcess.FIELD_SEPARATOR;
        return RetrieveConfigurationProcess.LOG_SEPARATOR + cluster + field + service + field + file + field + content;
    }

    @Test
    void retrievesTheClusterConfigurationThroughAJobServerAndExportsIt() throws Exception {
        Studio.start();
        IRetrieveConfsService service = GlobalServiceRegister.getDefault().getService(IRetrieveConfsService.class);
        RemoteJobRetrieveConfsService retrieve = assertInstanceOf(RemoteJobRetrieveConfsService.class, service);

        // the job server: it answers the retrieve job with the log the job prints
        try (ServerSocket jobServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread serverThread = new Thread(() -> {
                try (Socket socket = jobServer.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                        PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8)) {
                    assertTrue(in.readLine().startsWith("RetrieveConfigurationJob\t"));
                    out.println("Starting job RetrieveConfigurationJob");
                    out.println(group("cluster1", "HDFS", "core-site",
                            "<configuration><property><name>fs.defaultFS</name><value>hdfs://nn:8020</value></property>"
                                    + "<property><name>secret.key</name><value>s</value></property></configuration>"));
                    out.println(group("cluster1", "YARN", "yarn-site.xml", "<configuration/>"));
                    out.println(group("cluster1", "HDFS", "../outside", "<configuration/>"));
                    out.println(group("cluster2", "HIVE", "hive-site", "<configuration/>"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            serverThread.start();
            RunRemoteProcessPrefsHelper.getInstance()
                    .addRemoteServer(new TargetExecutionConfiguration("jobServer1", "127.0.0.1", jobServer.getLocalPort()));
            assertEquals(List.of("Localhost", "jobServer1"), retrieve.getAllJobServerLabel());

            retrieve.retrieveConfigurationByJobServer("AMBARI", "ambari.local", false, null, null, false, null, null, null,
                    "jobServer1");
            serverThread.join();
        }

        assertEquals(Set.of("cluster1", "cluster2"), Set.copyOf(retrieve.getAllClusterName()));
        service.setSelectedCluster("cluster1");
        assertEquals(Set.of("HDFS", "YARN"), Set.copyOf(service.getAllServices()));
        service.applyFilter(List.of("secret.key"));
        File folder = new File(service.exportConfs(List.of("HDFS")));
        assertEquals(List.of("core-site.xml"), List.of(folder.list()));
        assertFalse(new File(folder.getParentFile(), "outside.xml").exists());
        assertEquals("hdfs://nn:8020", service.getConfValue("core-site", "fs.defaultFS"));
        assertEquals(null, service.getConfValue("core-site", "secret.key"));
    }
}
