package org.talend.designer.runprocess.remote.prefs.jobserver;

import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;
import org.talend.designer.runprocess.remote.model.NetworkConfiguration;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;

/**
 * Table model of the job servers; each stored row is a job server.
 */
public class RemoteServersModel extends ExtendedTableModel<NetworkConfiguration> {

    public RemoteServersModel() {
        super();
    }

    /**
     * Every row must be a TargetExecutionConfiguration, because the helper's accessors and
     * getRemoteServers cast to it.
     */
    @Override
    public NetworkConfiguration createBeanInstance() {
        return new TargetExecutionConfiguration();
    }
}
