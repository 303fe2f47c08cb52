// Stand-in for the studio host: the saved form of a joblet (a job model with the joblet's own parts).
package org.talend.designer.joblet.model;

import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public interface JobletProcess extends ProcessType {
}
