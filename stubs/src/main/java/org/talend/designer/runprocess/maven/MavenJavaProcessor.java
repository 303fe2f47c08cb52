// Stand-in for the studio host: the processor of a built job: it runs the job's launcher command line locally, with
// the context's parameters; the studio sets the command line, the context and the target when it prepares the run.
package org.talend.designer.runprocess.maven;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.ITargetExecutionConfig;
import org.talend.core.model.properties.Property;
import org.talend.designer.runprocess.IProcessMessageManager;
import org.talend.designer.runprocess.ProcessorException;

public class MavenJavaProcessor {

    protected IProcess process;

    protected Property property;

    private ITargetExecutionConfig targetExecutionConfig;

    private String[] commandLine = new String[0];

    private IContext context;

    public MavenJavaProcessor(IProcess process, Property property, boolean filenameFromLabel) {
        this.process = process;
        this.property = property;
    }

    public IProcess getProcess() {
        return process;
    }

    public Property getProperty() {
        return property;
    }

    public ITargetExecutionConfig getTargetExecutionConfig() {
        return targetExecutionConfig;
    }

    public void setTargetExecutionConfig(ITargetExecutionConfig targetExecutionConfig) {
        this.targetExecutionConfig = targetExecutionConfig;
    }

    public String[] getCommandLine() {
        return commandLine;
    }

    public void setCommandLine(String... commandLine) {
        this.commandLine = commandLine;
    }

    public IContext getContext() {
        return context;
    }

    public void setContext(IContext context) {
        this.context = context;
    }

    public void cleanBeforeGenerate(int needContext) throws ProcessorException {
        // the stand-in keeps no generated code
    }

    /**
     * This stub ignores the ports, the watch settings, the monitor and the message manager, and
     * only adds each context parameter as --context_param name=value; the studio's processor also
     * passes the statistics and trace ports on to the job.
     */
    public Process run(int statsPort, int tracePort, String watchAllowedLogsList, String watchLevel,
            IProgressMonitor monitor, IProcessMessageManager pmsg) throws ProcessorException {
        List<String> command = new ArrayList<>(Arrays.asList(commandLine));
        if (context != null) {
            for (IContextParameter parameter : context.getContextParameterList()) {
                command.add("--context_param");
                command.add(parameter.getName() + "=" + parameter.getValue());
            }
        }
        try {
            return new ProcessBuilder(command).start();
        } catch (IOException e) {
            throw new ProcessorException(e);
        }
    }
}
