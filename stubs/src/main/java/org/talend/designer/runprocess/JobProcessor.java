// Stand-in for the studio host: the java processor of a job; the studio's code generator is not here, so it runs the
// command line that the generator built for the job (ProcessorUtilities keeps them by job name) and refuses without one.
package org.talend.designer.runprocess;

import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.Property;

public class JobProcessor implements IProcessor {

    private final IProcess process;

    private final Property property;

    private final IContext context;

    public JobProcessor(IProcess process, Property property, IContext context) {
        this.process = process;
        this.property = property;
        this.context = context;
    }

    public IProcess getProcess() {
        return process;
    }

    public Property getProperty() {
        return property;
    }

    public IContext getContext() {
        return context;
    }

    @Override
    public Process run(int statisticsPort, int tracePort, String watchParam) throws ProcessorException {
        String[] commandLine = ProcessorUtilities.getCommandLine(process.getName());
        if (commandLine.length > 0) {
            try {
                return new ProcessBuilder(commandLine).start();
            } catch (java.io.IOException e) {
                throw new ProcessorException(e);
            }
        }
        throw new ProcessorException("The job " + (property == null ? "" : property.getLabel()) //$NON-NLS-1$ //$NON-NLS-2$
                + " cannot be built: the studio's code generator is not part of this host"); //$NON-NLS-1$
    }
}
