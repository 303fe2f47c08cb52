package org.talend.designer.joblet.model.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.talend.designer.joblet.model.JobletNode;

import org.talend.designer.core.model.utils.emf.talendfile.impl.ProcessTypeImpl;
import org.talend.designer.joblet.model.JobletProcess;

public class JobletProcessImpl extends ProcessTypeImpl implements JobletProcess {

    private String jobType;

    private String framework;

    private String defaultContext;

    private final EList<JobletNode> jobletNodes = new BasicEList<>();

    private final EMap<String, byte[]> screenshots = new BasicEMap<>();

    @Override
    public String getJobType() {
        return jobType;
    }

    @Override
    public void setJobType(String value) {
        jobType = value;
    }

    @Override
    public String getFramework() {
        return framework;
    }

    @Override
    public void setFramework(String value) {
        framework = value;
    }

    @Override
    public EList<JobletNode> getJobletNodes() {
        return jobletNodes;
    }

    @Override
    public String getDefaultContext() {
        return defaultContext;
    }

    @Override
    public void setDefaultContext(String value) {
        defaultContext = value;
    }

    @Override
    public EMap<String, byte[]> getScreenshots() {
        return screenshots;
    }
}
