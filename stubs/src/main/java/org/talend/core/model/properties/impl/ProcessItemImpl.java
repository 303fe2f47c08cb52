// Stand-in for the studio host: the repository item of a job.
package org.talend.core.model.properties.impl;

import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public class ProcessItemImpl extends ItemImpl implements ProcessItem {

    private ProcessType process;

    @Override
    public ProcessType getProcess() {
        return process;
    }

    @Override
    public void setProcess(ProcessType value) {
        process = value;
    }
}
