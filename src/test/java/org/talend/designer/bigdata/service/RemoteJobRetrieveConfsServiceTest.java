/*
 * Drives the retrieval of cluster configuration files through a job server from end to end. The
 * command line of RetrieveConfigurationJob is replaced so that running it prints a prepared log, a
 * local JobServer is stored in the remote server preferences, and retrieveConfigurationByJobServer
 * runs against it by its label. After the server is closed the test queries what the service kept:
 * the clusters and services in the log, the files of a selected cluster after a property filter,
 * and an export that writes only inside its own folder.
 */
package org.talend.designer.bigdata.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.talend.core.GlobalServiceRegister;
import org.talend.designer.runprocess.ProcessorUtilities;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;
import org.talend.designer.runprocess.remote.prefs.jobserver.RunRemoteProcessPrefsHelper;
import org.talend.repository.hadoopcluster.configurator.RetrieveConfigurationProcess;
import org.talend.repository.hadoopcluster.service.IRetrieveConfsService;

import studio.host.Studio;
import studio.jobserver.JobServer;

class RemoteJobRetrieveConfsServiceTest {

    /**
     * Each group is LOG_SEPARATOR followed by cluster, service, file name and content joined with
     * FIELD_SEPARATOR; the content here is a whole XML document on one line.
     */
    private static String group(String cluster, String service, String file, String content) {
        String field = RetrieveConfigurationProcess.FIELD_SEPARATOR;
        return RetrieveConfigurationProcess.LOG_SEPARATOR + cluster + field + service + field + file + field + content;
    }

    @Test
    @Timeout(60)
    void retrievesTheClusterConfigurationThroughAJobServerAndExportsIt() throws Exception {
        // Points studio.state at a fresh temporary directory unless the run already sets one,
        // before Studio.start is called.
        if (System.getProperty("studio.state") == null) {
            System.setProperty("studio.state", Files.createTempDirectory("state").toString());
        }
        Studio.start();
        IRetrieveConfsService service = GlobalServiceRegister.getDefault().getService(IRetrieveConfsService.class);
        // assertInstanceOf returns the value already cast, so retrieve exposes methods of the
        // implementation such as getAllJobServerLabel.
        RemoteJobRetrieveConfsService retrieve = assertInstanceOf(RemoteJobRetrieveConfsService.class, service);

        // the job as its code was built: it prints the log of the configuration files it read
        File log = File.createTempFile("retrieve", ".log");
        Files.writeString(log.toPath(), String.join("\n", "Starting job RetrieveConfigurationJob",
                group("cluster1", "HDFS", "core-site",
                        "<configuration><property><name>fs.defaultFS</name><value>hdfs://nn:8020</value></property>"
                                + "<property><name>secret.key</name><value>s</value></property></configuration>"),
                group("cluster1", "YARN", "yarn-site.xml", "<configuration/>"), group("cluster1", "HDFS", "../outside", "<configuration/>"),
                group("cluster2", "HIVE", "hive-site", "<configuration/>")));
        // The job's command line becomes cat with the log's path, so running the job prints the
        // prepared log.
        ProcessorUtilities.setCommandLine("RetrieveConfigurationJob", "cat", log.getPath());
        // try-with-resources stops the job server once retrieval returns; the assertions after the
        // block work only on what the service kept.
        try (JobServer jobServer = JobServer.start()) {
            TargetExecutionConfiguration server = new TargetExecutionConfiguration();
            server.setName("jobServer1");
            server.setHost("127.0.0.1");
            server.setPort(jobServer.getPort());
            RunRemoteProcessPrefsHelper.getInstance().storeTableData(RunRemoteProcessPrefsHelper.REMOTE_SERVERS, List.of(server));
            // A stored server is labelled as name (host:port), and Localhost is listed ahead of
            // it.
            String label = "jobServer1 (127.0.0.1:" + jobServer.getPort() + ")";
            assertEquals(List.of("Localhost", label), retrieve.getAllJobServerLabel());

            retrieve.retrieveConfigurationByJobServer("AMBARI", "ambari.local", false, null, null, false, null, null, null,
                    label);
        }

        assertEquals(Set.of("cluster1", "cluster2"), Set.copyOf(retrieve.getAllClusterName()));
        service.setSelectedCluster("cluster1");
        // cluster1 yields only HDFS and YARN: the group named ../outside is under HDFS, so it adds
        // no service.
        assertEquals(Set.of("HDFS", "YARN"), Set.copyOf(service.getAllServices()));
        service.applyFilter(List.of("secret.key"));
        File folder = new File(service.exportConfs(List.of("HDFS")));
        // Exporting HDFS writes only core-site.xml, with the .xml suffix added to core-site, and
        // the ../outside group produces no file either in the folder or beside it.
        assertEquals(List.of("core-site.xml"), List.of(folder.list()));
        assertFalse(new File(folder.getParentFile(), "outside.xml").exists());
        assertEquals("hdfs://nn:8020", service.getConfValue("core-site", "fs.defaultFS"));
        // After applyFilter the filtered property secret.key reads back null while other
        // properties still resolve.
        assertEquals(null, service.getConfValue("core-site", "secret.key"));
    }
}
