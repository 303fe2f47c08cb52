package org.talend.designer.joblet.model.impl;

import org.talend.designer.core.model.utils.emf.talendfile.impl.ProcessTypeImpl;
import org.talend.designer.joblet.model.JobletProcess;

public class JobletProcessImpl extends ProcessTypeImpl implements JobletProcess {
}
