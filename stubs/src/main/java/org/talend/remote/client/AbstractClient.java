// Stand-in for the job-server client library: a connection to a server, opened at the first request.
package org.talend.remote.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;

import org.talend.remote.commons.exception.ClientServerException;

import studio.jobserver.Wire;

public abstract class AbstractClient {

    private final String host;

    private final int port;

    private Properties sslProperties = new Properties();

    private String user;

    private String password;

    private Socket socket;

    private DataInputStream in;

    private DataOutputStream out;

    private volatile boolean connecting;

    protected AbstractClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public Properties getSslProperties() {
        return sslProperties;
    }

    public void setSslProperties(Properties sslProperties) {
        this.sslProperties = sslProperties;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isConnecting() {
        return connecting;
    }

    protected synchronized Map<String, String> request(String head, Map<String, String> values)
            throws IOException, ClientServerException {
        if (socket == null) {
            connecting = true;
            try {
                socket = new Socket(host, port);
                in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
            } finally {
                connecting = false;
            }
        }
        Wire answer;
        try {
            Wire.write(out, head, values);
            answer = Wire.read(in);
        } catch (IOException e) {
            close();
            throw e;
        }
        if ("ERROR".equals(answer.head)) {
            throw new ClientServerException(answer.values.get("message"));
        }
        return answer.values;
    }

    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            socket = null;
        }
    }
}
