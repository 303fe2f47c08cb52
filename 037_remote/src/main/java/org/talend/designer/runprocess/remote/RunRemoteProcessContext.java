package org.talend.designer.runprocess.remote;

import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.Property;
import org.talend.designer.runprocess.RunProcessContext;
import org.talend.designer.runprocess.maven.MavenJavaProcessor;
import org.talend.designer.runprocess.remote.ui.RemoteManager;

/**
 * The run of a job from the studio on the target chosen for it: a job server when one is chosen, else the local
 * machine.
 */
public class RunRemoteProcessContext extends RunProcessContext {

    public RunRemoteProcessContext(IProcess process) {
        super(process);
    }

    /**
     * The processor runs on the target chosen for this process in RemoteManager, or on the shared
     * local target when none was chosen.
     */
    @Override
    protected MavenJavaProcessor createProcessor(IProcess process, Property property) {
        RemoteJavaProcessor processor = new RemoteJavaProcessor(process, property, true);
        processor.setTargetExecutionConfig(RemoteManager.getInstance().getTargetExecutionconfigureation(process));
        return processor;
    }
}
