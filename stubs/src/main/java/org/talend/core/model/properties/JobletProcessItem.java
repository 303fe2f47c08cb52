// Stand-in for the studio host: the repository item of a joblet.
package org.talend.core.model.properties;

import org.talend.designer.joblet.model.JobletProcess;

public interface JobletProcessItem extends Item {

    JobletProcess getJobletProcess();

    void setJobletProcess(JobletProcess value);
}
