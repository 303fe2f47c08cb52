// Stand-in for the studio host: the repository item of a joblet: its saved process and its icon.
package org.talend.core.model.properties;

import org.talend.designer.joblet.model.JobletProcess;

public interface JobletProcessItem extends Item {

    JobletProcess getJobletProcess();

    void setJobletProcess(JobletProcess value);

    ByteArray getIcon();

    void setIcon(ByteArray value);
}
