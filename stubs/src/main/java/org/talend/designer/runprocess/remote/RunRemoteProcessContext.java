// Stand-in for the studio host: runs a job on its job server. It sends the job's name and parameters to the server
// (host:port of the target) in one line, then hands each line the server sends back to the listeners as a message.
package org.talend.designer.runprocess.remote;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IProcess;
import org.talend.designer.runprocess.IProcessMessage;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;
import org.talend.designer.runprocess.remote.ui.RemoteManager;

public class RunRemoteProcessContext {

    public static final String MESSAGE_ADDED = "RunProcessContext.Message.Added";

    private final IProcess process;

    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    private volatile boolean running;

    public RunRemoteProcessContext(IProcess process) {
        this.process = process;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public boolean isRunning() {
        return running;
    }

    public void exec(Shell shell) {
        TargetExecutionConfiguration target = RemoteManager.getInstance().getTargetExecutionconfigureation(process);
        if (target == null || target.isLocal()) {
            throw new IllegalStateException("No job server set for " + process.getName());
        }
        running = true;
        Thread thread = new Thread(() -> run(target), "remote run of " + process.getName());
        thread.setDaemon(true);
        thread.start();
    }

    private void run(TargetExecutionConfiguration target) {
        try (Socket socket = new Socket(target.getHost(), target.getPort());
                PrintWriter request = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
                BufferedReader response = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder line = new StringBuilder(process.getName());
            for (IElementParameter param : process.getElementParameters()) {
                line.append('\t').append(param.getName()).append('=').append(param.getValue());
            }
            request.println(line);
            String received;
            while ((received = response.readLine()) != null) {
                String content = received + "\n";
                IProcessMessage message = () -> content;
                listeners.firePropertyChange(MESSAGE_ADDED, null, message);
            }
        } catch (Exception e) {
            String content = "Error: " + e + "\n";
            IProcessMessage message = () -> content;
            listeners.firePropertyChange(MESSAGE_ADDED, null, message);
        } finally {
            running = false;
        }
    }
}
