// Stand-in for the studio host: the repository item of a joblet.
package org.talend.core.model.properties.impl;

import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.designer.joblet.model.JobletProcess;

/**
 * Setters only store the value and send no EMF change notification, unlike generated EMF setters.
 */
public class JobletProcessItemImpl extends ItemImpl implements JobletProcessItem {

    private JobletProcess jobletProcess;

    private ByteArray icon;

    @Override
    public JobletProcess getJobletProcess() {
        return jobletProcess;
    }

    @Override
    public void setJobletProcess(JobletProcess value) {
        jobletProcess = value;
    }

    @Override
    public ByteArray getIcon() {
        return icon;
    }

    @Override
    public void setIcon(ByteArray value) {
        icon = value;
    }
}
