// Stand-in for the remote job server: a small server on 127.0.0.1 that takes an uploaded job, deploys it into its own
// folder, starts it as a local process with the job and context parameters, keeps its output, reports its state and exit
// code, kills it, and publishes its output lines to the subscribers of its topic.
package studio.jobserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class JobServer implements Closeable {

    private final ServerSocket commands;

    private final ServerSocket messages;

    private final File root;

    private final Map<String, List<String>> uploaded = new ConcurrentHashMap<>();

    private final Map<String, File> deployed = new ConcurrentHashMap<>();

    private final Map<String, Execution> executions = new ConcurrentHashMap<>();

    private final Map<String, List<OutputStream>> subscribers = new ConcurrentHashMap<>();

    private final AtomicInteger counter = new AtomicInteger();

    private static final class Execution {

        Process process;

        final StringBuilder output = new StringBuilder();

        volatile boolean ended;

        volatile boolean killed;

        Integer exitCode;
    }

    private JobServer(int port, int messagePort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        commands = new ServerSocket(port, 50, local);
        messages = new ServerSocket(messagePort, 50, local);
        root = Files.createTempDirectory("jobserver").toFile();
        accept(commands, this::serveCommands);
        accept(messages, this::serveSubscriber);
    }

    /** Starts a server on the ports of the settings studio.jobserver.port and studio.jobserver.messagePort (0: any free). */
    public static JobServer start() throws IOException {
        return new JobServer(Integer.getInteger("studio.jobserver.port", 0), Integer.getInteger("studio.jobserver.messagePort", 0));
    }

    public int getPort() {
        return commands.getLocalPort();
    }

    public int getMessagePort() {
        return messages.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        commands.close();
        messages.close();
        for (Execution execution : executions.values()) {
            execution.process.descendants().forEach(ProcessHandle::destroy);
            execution.process.destroy();
        }
    }

    private interface Handler {

        void serve(Socket socket) throws IOException;
    }

    private void accept(ServerSocket server, Handler handler) {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> {
                        try {
                            handler.serve(socket);
                        } catch (IOException e) {
                            // the client went away
                        }
                    });
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serveCommands(Socket socket) throws IOException {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                Wire request = Wire.read(in);
                Map<String, String> answer = new HashMap<>();
                try {
                    answer(request, answer);
                    Wire.write(out, "OK", answer);
                } catch (IllegalStateException | IOException e) {
                    answer.clear();
                    answer.put("message", e.getMessage());
                    Wire.write(out, "ERROR", answer);
                }
            }
        }
    }

    private void answer(Wire request, Map<String, String> answer) throws IOException {
        Map<String, String> values = request.values;
        String jobId = values.get("jobId");
        switch (request.head) {
        case "PING":
            return;
        case "UPLOAD":
            List<String> command = new ArrayList<>();
            for (int i = 0; values.containsKey("arg." + i); i++) {
                command.add(values.get("arg." + i));
            }
            uploaded.put(jobId, command);
            return;
        case "DEPLOY":
            if (!uploaded.containsKey(jobId)) {
                throw new IllegalStateException("Job " + jobId + " was not uploaded");
            }
            File folder = new File(root, jobId);
            folder.mkdirs();
            deployed.put(jobId, folder);
            return;
        case "START":
            answer.put("executionId", start(jobId, values));
            return;
        case "STATE":
            Execution execution = execution(values);
            answer.put("state", !execution.ended ? "RUNNING"
                    : execution.killed ? "KILLED" : execution.exitCode == 0 ? "ENDED_OK" : "ENDED_WITH_ERROR");
            answer.put("exitCode", execution.ended ? String.valueOf(execution.exitCode) : null);
            return;
        case "OUTPUT":
            execution = execution(values);
            synchronized (execution.output) {
                answer.put("output", execution.output.length() == 0 ? null : execution.output.toString());
                execution.output.setLength(0);
            }
            return;
        case "KILL":
            execution = execution(values);
            execution.killed = true;
            execution.process.descendants().forEach(ProcessHandle::destroy);
            execution.process.destroy();
            return;
        default:
            throw new IllegalStateException("Unknown request " + request.head);
        }
    }

    private Execution execution(Map<String, String> values) {
        Execution execution = executions.get(values.get("executionId"));
        if (execution == null) {
            throw new IllegalStateException("Job execution " + values.get("executionId") + " not found");
        }
        return execution;
    }

    private String start(String jobId, Map<String, String> values) throws IOException {
        File folder = deployed.get(jobId);
        if (folder == null) {
            throw new IllegalStateException("Job " + jobId + " is not deployed");
        }
        String runAsUser = values.get("job.runAsUser");
        if (runAsUser != null && !runAsUser.equals(System.getProperty("user.name"))) {
            throw new IllegalStateException("This server cannot run jobs as user '" + runAsUser + "'");
        }
        List<String> command = new ArrayList<>(uploaded.get(jobId));
        String topic = values.get("job.job_topic_id");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getKey().equals("job.job_topic_id")) {
                continue;
            } else if (entry.getKey().startsWith("job.") && !entry.getKey().equals("job.runAsUser")) {
                command.add("--" + entry.getKey().substring(4) + "=" + entry.getValue());
            } else if (entry.getKey().startsWith("context.")) {
                command.add("--context_param");
                command.add(entry.getKey().substring(8) + "=" + entry.getValue());
            }
        }
        String executionId = jobId + "-" + counter.incrementAndGet();
        Execution execution = new Execution();
        execution.process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
        executions.put(executionId, execution);
        String at = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        append(execution, topic, "### Job STARTED at " + at + " (jobId=" + jobId + ", jobExecutionId=" + executionId + ") ###");
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(
                    new InputStreamReader(execution.process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                    append(execution, topic, line);
                }
                execution.exitCode = execution.process.waitFor();
            } catch (IOException | InterruptedException e) {
                execution.exitCode = -1;
            }
            append(execution, topic, "### Job ENDED at " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())
                    + " (jobExecutionId=" + executionId + ", exitCode=" + execution.exitCode + ") ###");
            execution.ended = true;
        });
        reader.setDaemon(true);
        reader.start();
        return executionId;
    }

    private void append(Execution execution, String topic, String line) {
        synchronized (execution.output) {
            execution.output.append(line).append('\n');
        }
        if (topic != null) {
            for (OutputStream subscriber : subscribers.getOrDefault(topic, new ArrayList<>())) {
                try {
                    subscriber.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    subscriber.flush();
                } catch (IOException e) {
                    subscribers.get(topic).remove(subscriber);
                }
            }
        }
    }

    /** A subscriber sends one line "SUBSCRIBE type topic" and then receives the output lines of that topic's job. */
    private void serveSubscriber(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String[] request = String.valueOf(in.readLine()).split(" ");
        if (request.length != 3 || !request[0].equals("SUBSCRIBE")) {
            socket.close();
            return;
        }
        subscribers.computeIfAbsent(request[2], k -> new CopyOnWriteArrayList<>()).add(socket.getOutputStream());
    }
}
