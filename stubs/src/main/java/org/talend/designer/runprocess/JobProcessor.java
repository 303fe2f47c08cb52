// Stand-in for the studio host: the java processor of a job; the studio's code generator is not here, so it keeps
// what it was given and refuses to run.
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
        throw new ProcessorException("The job " + (property == null ? "" : property.getLabel()) //$NON-NLS-1$ //$NON-NLS-2$
                + " cannot be built: the studio's code generator is not part of this host"); //$NON-NLS-1$
    }
}
