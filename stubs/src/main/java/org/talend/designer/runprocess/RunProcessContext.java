// Stand-in for the studio host: the run of a job from the studio. The studio sets the job's property and built
// command line; exec() creates the processor, starts the run and hands what the job prints to the listeners as
// messages ("RunProcessContext.Message.Added") until the job ends.
package org.talend.designer.runprocess;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Property;
import org.talend.designer.runprocess.maven.MavenJavaProcessor;

public class RunProcessContext {

    public static final String PROP_MESSAGE_ADD = "RunProcessContext.Message.Added"; //$NON-NLS-1$

    private final IProcess process;

    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    private Property property;

    private String[] commandLine = new String[0];

    private volatile boolean running;

    public RunProcessContext(IProcess process) {
        this.process = process;
    }

    public IProcess getProcess() {
        return process;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public void setCommandLine(String... commandLine) {
        this.commandLine = commandLine;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public boolean isRunning() {
        return running;
    }

    protected MavenJavaProcessor createProcessor(IProcess process, Property property) {
        return new MavenJavaProcessor(process, property, true);
    }

    public void exec(Shell shell) {
        MavenJavaProcessor processor = createProcessor(process,
                property == null && process instanceof IProcess2 ? ((IProcess2) process).getProperty() : property);
        processor.setCommandLine(commandLine.length > 0 ? commandLine : ProcessorUtilities.getCommandLine(process.getName()));
        running = true;
        Thread run = new Thread(() -> {
            try {
                Process job = processor.run(-1, -1, null, null, null, null);
                while (true) {
                    // Only the job's standard output is pumped in this stub; its error stream is
                    // never read, whereas the studio's Run view also shows what the job writes to
                    // standard error.
                    pump(job.getInputStream());
                    try {
                        job.exitValue();
                        pump(job.getInputStream());
                        break;
                    } catch (IllegalThreadStateException e) {
                        Thread.sleep(100);
                    }
                }
            } catch (ProcessorException | IOException | InterruptedException e) {
                addMessage(String.valueOf(e.getMessage()));
            } finally {
                running = false;
            }
        });
        run.setDaemon(true);
        run.start();
    }

    private void pump(InputStream in) throws IOException {
        int available = in.available();
        if (available > 0) {
            addMessage(new String(in.readNBytes(available), StandardCharsets.UTF_8));
        }
    }

    private void addMessage(String content) {
        listeners.firePropertyChange(PROP_MESSAGE_ADD, null, new ProcessMessage(content));
    }
}
