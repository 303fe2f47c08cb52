package org.talend.designer.joblet.model;

import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

/** The saved form of a joblet: a process that other jobs embed. */
public interface JobletProcess extends ProcessType {
}
