package org.talend.designer.component.preview;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The socket the preview job writes its rows to ("a|b" lines): it listens on a free local port (the setting
 * preview.socket.port, if set), takes one connection and keeps what was sent, decoded with the node's encoding.
 */
public class PreviewSocketServer {

    /**
     * In milliseconds. It applies to accept() only, so a job that connects and then sends slowly
     * is not cut off.
     */
    public static final int TIMEOUT = 60000;

    private boolean needTimeout = true;

    private String encoding;

    private ServerSocket serverSocket;

    private volatile String content;

    private volatile Exception failure;

    private final CountDownLatch done = new CountDownLatch(1);

    public void setNeedTimeout(boolean needTimeout) {
        this.needTimeout = needTimeout;
    }

    public void setEcnoding(String encoding) {
        this.encoding = encoding;
    }

    /** Opens the socket and waits, in the background, for the job to send its rows. */
    public void start() throws IOException {
        // Port 0 lets the system pick a free port. A backlog of 1 on the loopback address serves
        // one local sender. start() must run before getPort().
        serverSocket = new ServerSocket(Integer.getInteger("preview.socket.port", 0), 1, InetAddress.getLoopbackAddress()); //$NON-NLS-1$
        if (needTimeout) {
            serverSocket.setSoTimeout(TIMEOUT);
        }
        Thread reader = new Thread(this::receive, "preview socket"); //$NON-NLS-1$
        reader.setDaemon(true);
        reader.start();
    }

    private void receive() {
        // The server socket is closed by this try as well, so only one connection is ever taken.
        try (ServerSocket server = serverSocket; Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads until the job closes its side; content is set only after that.
            in.transferTo(bytes);
            // Quotes are removed because the encoding may come as a quoted literal such as
            // "UTF-8". No encoding means the platform default.
            Charset charset = encoding == null || encoding.isEmpty() ? Charset.defaultCharset()
                    : Charset.forName(encoding.replace("\"", "")); //$NON-NLS-1$ //$NON-NLS-2$
            content = bytes.toString(charset);
        } catch (SocketTimeoutException e) {
            failure = e;
        } catch (IOException | RuntimeException e) {
            failure = e;
        } finally {
            // Runs on success and failure alike, so a failure releases getContent at once instead
            // of after its timeout.
            done.countDown();
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** What the job sent, once it closed its connection; null while waiting or after a failure. */
    public String getContent(long timeoutMillis) throws InterruptedException {
        // The result of await is not checked: after a timeout, content is still null.
        done.await(timeoutMillis, TimeUnit.MILLISECONDS);
        return content;
    }

    public Exception getFailure() {
        return failure;
    }

    /**
     * Closing while accept() waits makes the reader fail with a SocketException, which is kept as
     * the failure.
     */
    public void stop() throws IOException {
        serverSocket.close();
    }
}
