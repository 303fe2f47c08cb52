// Stand-in for the studio host: which job server each job runs on.
package org.talend.designer.runprocess.remote.ui;

import java.util.HashMap;
import java.util.Map;

import org.talend.core.model.process.IProcess;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;

public class RemoteManager {

    private static final RemoteManager INSTANCE = new RemoteManager();

    private final Map<IProcess, TargetExecutionConfiguration> targets = new HashMap<>();

    public static RemoteManager getInstance() {
        return INSTANCE;
    }

    /** The server the job runs on; the local one when none was set. */
    public TargetExecutionConfiguration getTargetExecutionconfigureation(IProcess process) {
        return targets.getOrDefault(process, TargetExecutionConfiguration.getInstance());
    }

    public void setTargetExecution(TargetExecutionConfiguration configuration, IProcess process) {
        targets.put(process, configuration);
    }
}
