package org.talend.designer.runprocess.remote.subscriber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.talend.commons.exception.ExceptionHandler;

/**
 * Subscribes to the messages of one kind that the job server publishes for a job's topic, and hands them on to the
 * local port where the studio reads them.
 */
public class ProcessExecutionSubscriber {

    private final MessageType.DataType dataType;

    private final String serverHost;

    private final int processMessagePort;

    private final String topicId;

    private final int localPort;

    /**
     * subscription is the connection to the server; local is the connection to the studio's port.
     */
    private Socket subscription;

    private Socket local;

    public ProcessExecutionSubscriber(MessageType.DataType dataType, String serverHost, int processMessagePort, String topicId,
            int localPort) {
        this.dataType = dataType;
        this.serverHost = serverHost;
        this.processMessagePort = processMessagePort;
        this.topicId = topicId;
        this.localPort = localPort;
    }

    /** Opens the subscription on the server. */
    public ProcessExecutionSubscriber create() throws IOException {
        subscription = new Socket(serverHost, processMessagePort);
        OutputStream out = subscription.getOutputStream();
        out.write(("SUBSCRIBE " + dataType + " " + topicId + "\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
        out.flush();
        return this;
    }

    /** Hands the published messages on to the local port until stopped. */
    public void start() {
        // Copies bytes until the server ends the stream or stop closes a socket.
        Thread pump = new Thread(() -> {
            try {
                local = new Socket("127.0.0.1", localPort); //$NON-NLS-1$
                InputStream in = subscription.getInputStream();
                in.transferTo(local.getOutputStream());
            } catch (IOException e) {
                // Once stop has closed the subscription, the resulting error is expected and is
                // not reported.
                if (subscription != null && !subscription.isClosed()) {
                    ExceptionHandler.process(e);
                }
            }
        }, "Subscriber " + dataType + " " + topicId); //$NON-NLS-1$ //$NON-NLS-2$
        // A daemon thread, so a pump still running does not keep the JVM alive.
        pump.setDaemon(true);
        pump.start();
    }

    /**
     * Closing the subscription ends the copy in the pump. Either socket may still be null here.
     */
    public void stop() {
        close(subscription);
        close(local);
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
