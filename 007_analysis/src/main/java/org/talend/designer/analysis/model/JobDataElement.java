/*
 * Lineage tree node for a job, holding its process, project, type, version and open state.
 */
package org.talend.designer.analysis.model;

public interface JobDataElement extends DataElement {

    Object getProcess();

    void setProcess(Object process);

    Object getProjcet();

    void setProjcet(Object projcet);

    boolean isCurrentProject();

    void setCurrentProject(boolean currentProject);

    /**
     * isIsOpened and isOpened are separate methods, and setIsOpened is the only setter shown, so a
     * change to either reader must be checked against both.
     */
    boolean isIsOpened();

    void setIsOpened(boolean isOpened);

    String getProjectName();

    void setProjectName(String projectName);

    String getType();

    void setType(String value);

    String getVersion();

    void setVersion(String value);

    boolean isOpened();

    String createVersionString(boolean isColumn);

    String createOpenedInfor(boolean isColumn);

    String createProjectInfor(boolean isColumn);

    /**
     * One untyped object fills the job's fields; which object is accepted is left to the
     * implementation.
     */
    void setParameters(Object param);

}
