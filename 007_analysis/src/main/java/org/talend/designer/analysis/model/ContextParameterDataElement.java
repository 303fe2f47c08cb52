/*
 * Lineage tree node for a context parameter, linking a job parameter with its repository
 * counterpart and a simple flag.
 */
package org.talend.designer.analysis.model;

public interface ContextParameterDataElement extends DataElement {

    Object getJobParam();

    void setJobParam(Object jobParam);

    Object getRepositoryParam();

    void setRepositoryParam(Object repositoryParam);

    boolean isSimple();

    void setSimple(boolean simple);

    void setParameters(Object param1, Object param2);

    String getParamName(Object param);
}
