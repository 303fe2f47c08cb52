/*
 * Runs jobs through RemoteJavaProcessor against a local job server started once for the class.
 * Dynamic proxies stand in for the studio's process, context and parameter objects. The tests
 * cover argument passing and statistics forwarding, output handed to the studio through
 * RunRemoteProcessContext, marking Spark jobs modified, destroying a running job, failing on a
 * closed server port, the RUN_AS preference, and the subscriber process used directly. The target
 * configuration is registered in the RemoteManager singleton for each process and read back before
 * the processor runs.
 */
package org.talend.designer.runprocess.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.designer.runprocess.IProcessMessage;
import org.talend.designer.runprocess.ProcessorException;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;
import org.talend.designer.runprocess.remote.ui.RemoteManager;
import org.talend.remote.jobserver.client.CommandClient;
import org.talend.remote.jobserver.commons.JobsManager;
import org.talend.remote.jobserver.commons.job.Job;

import studio.host.Studio;
import studio.jobserver.JobServer;

class RemoteJavaProcessorTest {

    private static JobServer server;

    @BeforeAll
    static void startServer() throws Exception {
        // A temporary state directory is created only when none was given, so a configured one is
        // kept.
        if (System.getProperty("studio.state") == null) {
            System.setProperty("studio.state", Files.createTempDirectory("state").toString());
        }
        Studio.start();
        server = JobServer.start();
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
    }

    /** An object of a host interface answering from the map. */
    @SuppressWarnings("unchecked")
    static <T> T host(Class<T> type, Map<String, Object> answers) {
        // Every call except hashCode and equals returns the map's value for the method name, or
        // null if it is absent, which fails on unboxing for primitive return types. Identity-based
        // equals and hashCode let the proxy serve as a map key.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            default:
                return answers.get(method.getName());
            }
        });
    }

    private static RemoteJavaProcessor processor(int port, String... commandLine) {
        IProcess process = host(IProcess.class, Map.of("getComponentsType", "DI", "toString", "job"));
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        // The nanoTime suffix gives each processor a new job id, so runs on the shared server do
        // not share an id.
        property.setId("job-" + System.nanoTime());
        property.setLabel("greetJob");
        TargetExecutionConfiguration target = new TargetExecutionConfiguration();
        target.setName("server");
        target.setHost("127.0.0.1");
        target.setPort(port);
        target.setFileTransferPort(server.getMessagePort());
        // The target is registered in the singleton for this process and then read back into the
        // processor.
        RemoteManager.getInstance().setTargetExecution(target, process);
        RemoteJavaProcessor processor = new RemoteJavaProcessor(process, property, false);
        processor.setTargetExecutionConfig(RemoteManager.getInstance().getTargetExecutionconfigureation(process));
        processor.setCommandLine(commandLine);
        // The single context parameter is expected to reach the job as --context_param
        // greeting=hi.
        IContextParameter greeting = host(IContextParameter.class, Map.of("getName", "greeting", "getValue", "hi"));
        processor.setContext(host(IContext.class, Map.of("getContextParameterList", Collections.singletonList(greeting))));
        return processor;
    }

    /**
     * exitValue throws while the process runs, so it is polled every 200 ms for up to 20 s before
     * the assertion fails the test.
     */
    static int waitForExit(Process process) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try {
                return process.exitValue();
            } catch (IllegalThreadStateException e) {
                assertTrue(System.currentTimeMillis() < end, "the job did not end");
                Thread.sleep(200);
            }
        }
    }

    /**
     * Reads only the bytes already buffered, without blocking; it is called after the process has
     * exited.
     */
    static String available(InputStream in) throws Exception {
        return new String(in.readNBytes(in.available()), StandardCharsets.UTF_8);
    }

    @Test
    void jobRunsOnTheServerWithItsParametersAndFeedsTheStatisticsPort() throws Exception {
        // Plays the studio's statistics listener on a free loopback port.
        try (ServerSocket statsReader = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            int statsPort = statsReader.getLocalPort();
            // sh -c takes job as $0, so the loop echoes each argument the processor appends as an
            // arg line, and the script exits with 3.
            Process process = processor(server.getPort(), "sh", "-c",
                    "sleep 1; for a in \"$@\"; do echo \"arg $a\"; done; exit 3", "job").run(statsPort, -1, null, null, null, null);
            // Given a statistics port, the run returns the subscriber variant; with -1 the destroy
            // test expects another type.
            assertTrue(process instanceof RemoteProcessForSubscriber);
            statsReader.setSoTimeout(10000);
            StringBuilder fed = new StringBuilder();
            try (Socket stats = statsReader.accept()) {
                BufferedReader lines = new BufferedReader(new InputStreamReader(stats.getInputStream(), StandardCharsets.UTF_8));
                // Lines are collected until the job-end marker or the end of the stream.
                for (String line = lines.readLine(); line != null && !line.startsWith("### Job ENDED"); line = lines.readLine()) {
                    fed.append(line).append('\n');
                }
            }
            assertTrue(fed.toString().contains("arg --stat_port=" + statsPort + "\n"), fed.toString());
            assertEquals(3, waitForExit(process));
            String output = available(process.getInputStream());
            assertTrue(output.contains("arg --stat_port=" + statsPort + "\n"), output);
            assertTrue(output.contains("arg --context_param\narg greeting=hi\n"), output);
            // The ### marker lines go to the statistics socket only, never to the process output.
            assertFalse(output.contains("###"), output);
        }
    }

    @Test
    void studioRunOnTheChosenServerHandsOnTheOutput() throws Exception {
        RemoteJavaProcessor prepared = processor(server.getPort());
        RunRemoteProcessContext run = new RunRemoteProcessContext(prepared.getProcess());
        run.setProperty(prepared.getProperty());
        run.setCommandLine("echo", "from the server");
        StringBuilder messages = new StringBuilder();
        // Each property change carries an IProcessMessage whose content is appended.
        run.addPropertyChangeListener(e -> messages.append(((IProcessMessage) e.getNewValue()).getContent()));
        run.exec(null);
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s; a job that runs longer simply fails the output assertion.
        while (run.isRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals("from the server\n", messages.toString());
    }

    @Test
    void sparkJobsAreMarkedModifiedBeforeGenerating() throws Exception {
        for (String type : new String[] { "SPARK", "SPARKSTREAMING", "DI" }) {
            boolean[] modified = new boolean[1];
            IProcess2 process = (IProcess2) Proxy.newProxyInstance(IProcess2.class.getClassLoader(),
                    new Class<?>[] { IProcess2.class }, (proxy, method, args) -> {
                        if (method.getName().equals("setProcessModified")) {
                            modified[0] = (Boolean) args[0];
                        }
                        // Every other method answers null, including a null property passed to the
                        // constructor.
                        return method.getName().equals("getComponentsType") ? type : null;
                    });
            new RemoteJavaProcessor(process, null, false).cleanBeforeGenerate(0);
            // SPARK and SPARKSTREAMING get setProcessModified(true); for DI the flag stays false.
            assertEquals(!type.equals("DI"), modified[0], type);
        }
    }

    @Test
    void destroyKillsALongJob() throws Exception {
        // A -1 statistics port gives a non-subscriber process.
        Process process = processor(server.getPort(), "sleep", "30").run(-1, -1, null, null, null, null);
        assertFalse(process instanceof RemoteProcessForSubscriber);
        Thread.sleep(500);
        long start = System.currentTimeMillis();
        process.destroy();
        assertNotEquals(0, waitForExit(process));
        // The job is stopped within 10 s, long before its 30-second sleep ends.
        assertTrue(System.currentTimeMillis() - start < 10000);
    }

    @Test
    void aFailingServerCheckStopsTheRun() throws Exception {
        int closedPort;
        // The port of a server socket that has just been closed is very likely free, so a
        // connection to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        RemoteJavaProcessor processor = processor(closedPort, "true");
        ProcessorException e = assertThrows(ProcessorException.class, () -> processor.run(-1, -1, null, null, null, null));
        // The error message must name the host and port that could not be reached.
        assertTrue(e.getMessage().contains("127.0.0.1:" + closedPort), e.getMessage());
    }

    @Test
    void runAsUserIsSentOnlyWhenTheSettingHoldsAName() throws Exception {
        IPreferenceStore store = RunRemoteProcessPlugin.getDefault().getPreferenceStore();
        try {
            // A set RUN_AS name is expected to be sent to the server and the run refused with that
            // name in the error.
            store.setValue("RUN_AS", "someone-else");
            ProcessorException e = assertThrows(ProcessorException.class,
                    () -> processor(server.getPort(), "true").run(-1, -1, null, null, null, null));
            assertTrue(e.getMessage().contains("someone-else"), e.getMessage());
            // cleared, as a value typed in the page or read back from the preference file (not the literal "")
            store.setValue("RUN_AS", new String(""));
            assertEquals(0, waitForExit(processor(server.getPort(), "true").run(-1, -1, null, null, null, null)));
        } finally {
            // Restored in finally, so the other tests run without a RUN_AS name.
            store.setToDefault("RUN_AS");
        }
    }

    @Test
    void subscriberVariantStartsWithoutJobParametersAndForwardsMessages() throws Exception {
        // The job is uploaded directly through a CommandClient with its own JobsManager, without
        // RemoteJavaProcessor, so no job parameters are added.
        JobsManager jobsManager = new JobsManager();
        CommandClient client = new CommandClient("127.0.0.1", server.getPort(), jobsManager);
        Job job = new Job("sub-" + System.nanoTime(), "subJob", java.util.List.of("sh", "-c", "sleep 1; echo stats-line"));
        client.requestUploadJob(job, null, null);
        try (ServerSocket statsReader = new ServerSocket(0)) {
            RemoteProcessForSubscriber process = new RemoteProcessForSubscriber(job, "subJob", jobsManager, "127.0.0.1",
                    server.getMessagePort(), statsReader.getLocalPort(), -1);
            // Commands, output and exit each use a separate client connection to the server.
            process.setCommandClient(client);
            process.setOutClient(new CommandClient("127.0.0.1", server.getPort(), jobsManager));
            process.setExitClient(new CommandClient("127.0.0.1", server.getPort(), jobsManager));
            // The job is deployed before it is started.
            process.deploy();
            process.start(null, null, false);
            statsReader.setSoTimeout(10000);
            try (Socket stats = statsReader.accept()) {
                BufferedReader lines = new BufferedReader(new InputStreamReader(stats.getInputStream(), StandardCharsets.UTF_8));
                // The statistics stream opens with the start marker, followed by the job's own
                // output.
                assertTrue(lines.readLine().startsWith("### Job STARTED"));
                assertEquals("stats-line", lines.readLine());
            }
            assertEquals(0, waitForExit(process));
        }
    }
}
