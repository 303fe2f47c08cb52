// Stand-in for the studio host: the saved form of a job: its nodes, connections and parameters.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ProcessType extends EObject {

    String getName();

    void setName(String value);

    EList<NodeType> getNode();

    EList<ConnectionType> getConnection();

    ParametersType getParameters();

    void setParameters(ParametersType value);

    EList<ContextType> getContext();

    EList<SubjobType> getSubjob();

    EList<NoteType> getNote();

    String getDefaultContext();

    void setDefaultContext(String value);

    String getAuthor();

    void setAuthor(String value);

    String getComment();

    void setComment(String value);

    String getDescription();

    void setDescription(String value);

    String getPurpose();

    void setPurpose(String value);

    LogsType getLogs();

    void setLogs(LogsType value);

    RequiredType getRequired();

    void setRequired(RequiredType value);

    String getRepositoryContextId();

    void setRepositoryContextId(String value);

    byte[] getScreenshot();

    void setScreenshot(byte[] value);

    EList<RoutinesParameterType> getRoutinesDependencies();

    /** The job's pictures, by name. */
    org.eclipse.emf.common.util.EMap<String, byte[]> getScreenshots();
}
