package org.talend.designer.joblet.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;

import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

/** The saved form of a joblet: a process that other jobs embed. */
public interface JobletProcess extends ProcessType {

    /** The job type the joblet is for ("Standard"...). */
    String getJobType();

    /**
     * Null by default, which counts as unset; an empty string counts as set.
     */
    void setJobType(String value);

    /** The framework of a big-data joblet ("Spark"...), else null. */
    String getFramework();

    void setFramework(String value);

    /** The joblet's input, output and trigger nodes. */
    EList<JobletNode> getJobletNodes();

    /** The name of the joblet's default context. */
    String getDefaultContext();

    /**
     * The default context and the screenshots are the saved job's own inherited features.
     */
    void setDefaultContext(String value);

    /** The screenshots of the joblet, by name. */
    EMap<String, byte[]> getScreenshots();
}
