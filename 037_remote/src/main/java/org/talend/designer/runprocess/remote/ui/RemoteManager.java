/*
 * Keeps the run target chosen for each process object. RunRemoteProcessContext asks for it when
 * building a processor, and a process with no target gets the shared local configuration.
 */
package org.talend.designer.runprocess.remote.ui;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.ITargetExecutionConfig;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;

/**
 * Knows, for each process, the target chosen to run it; a process with no target, or with the local one, runs locally.
 */
public final class RemoteManager {

    private static RemoteManager instance;

    /**
     * Keyed by identity, so two equal but distinct process objects keep separate targets; the
     * synchronized wrapper makes each single get, put or remove atomic.
     */
    private final Map<IProcess, TargetExecutionConfiguration> targets = Collections
            .synchronizedMap(new IdentityHashMap<IProcess, TargetExecutionConfiguration>());

    public static RemoteManager getInstance() {
        if (instance == null) {
            instance = new RemoteManager();
        }
        return instance;
    }

    private RemoteManager() {
    }

    public void setTargetExecution(TargetExecutionConfiguration targetExecution, IProcess process) {
        // Passing null clears the choice, after which the process gets the local target.
        if (targetExecution == null) {
            targets.remove(process);
        } else {
            targets.put(process, targetExecution);
        }
    }

    public ITargetExecutionConfig getTargetExecutionconfigureation(IProcess process) {
        TargetExecutionConfiguration target = targets.get(process);
        return target == null ? TargetExecutionConfiguration.getInstance() : target;
    }

    public boolean isRemoteRun(IProcess process) {
        TargetExecutionConfiguration target = targets.get(process);
        // False both when no target is set and when the local singleton was set explicitly.
        return target != null && !target.isLocal();
    }
}
