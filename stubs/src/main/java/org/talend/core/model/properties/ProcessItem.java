// Stand-in for the studio host: the repository item of a job.
package org.talend.core.model.properties;

import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public interface ProcessItem extends Item {

    ProcessType getProcess();

    void setProcess(ProcessType value);
}
