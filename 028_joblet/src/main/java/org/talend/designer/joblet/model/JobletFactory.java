package org.talend.designer.joblet.model;

import org.talend.designer.joblet.model.impl.JobletProcessImpl;

/** Creates the joblet model objects. */
public class JobletFactory {

    public static final JobletFactory eINSTANCE = new JobletFactory();

    public JobletProcess createJobletProcess() {
        return new JobletProcessImpl();
    }

    public JobletNode createJobletNode() {
        return new org.talend.designer.joblet.model.impl.JobletNodeImpl();
    }
}
