// Stand-in for the studio host: the saved form of a job.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.NoteType;
import org.talend.designer.core.model.utils.emf.talendfile.SubjobType;

public class ProcessTypeImpl extends MinimalEObjectImpl.Container implements ProcessType {

    private String name;

    private final EList<NodeType> node = new BasicEList<>();

    private final EList<ConnectionType> connection = new BasicEList<>();

    private ParametersType parameters;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        name = value;
    }

    @Override
    public EList<NodeType> getNode() {
        return node;
    }

    @Override
    public EList<ConnectionType> getConnection() {
        return connection;
    }

    @Override
    public ParametersType getParameters() {
        return parameters;
    }

    @Override
    public void setParameters(ParametersType value) {
        parameters = value;
    }

    private final EList<ContextType> context = new BasicEList<>();

    @Override
    public EList<ContextType> getContext() {
        return context;
    }

    private final EList<SubjobType> subjob = new BasicEList<>();

    private final EList<NoteType> note = new BasicEList<>();

    @Override
    public EList<SubjobType> getSubjob() {
        return subjob;
    }

    @Override
    public EList<NoteType> getNote() {
        return note;
    }

    private String defaultContext;

    public String getDefaultContext() {
        return defaultContext;
    }

    public void setDefaultContext(String value) {
        this.defaultContext = value;
    }

    private String author;

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String value) {
        author = value;
    }

    private String comment;

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String value) {
        comment = value;
    }

    private String description;

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String value) {
        description = value;
    }

    private String purpose;

    @Override
    public String getPurpose() {
        return purpose;
    }

    @Override
    public void setPurpose(String value) {
        purpose = value;
    }

    private org.talend.designer.core.model.utils.emf.talendfile.LogsType logs;

    @Override
    public org.talend.designer.core.model.utils.emf.talendfile.LogsType getLogs() {
        return logs;
    }

    @Override
    public void setLogs(org.talend.designer.core.model.utils.emf.talendfile.LogsType value) {
        logs = value;
    }

    private org.talend.designer.core.model.utils.emf.talendfile.RequiredType required;

    @Override
    public org.talend.designer.core.model.utils.emf.talendfile.RequiredType getRequired() {
        return required;
    }

    @Override
    public void setRequired(org.talend.designer.core.model.utils.emf.talendfile.RequiredType value) {
        required = value;
    }

    private String repositoryContextId;

    @Override
    public String getRepositoryContextId() {
        return repositoryContextId;
    }

    @Override
    public void setRepositoryContextId(String value) {
        repositoryContextId = value;
    }

    private byte[] screenshot;

    @Override
    public byte[] getScreenshot() {
        return screenshot;
    }

    @Override
    public void setScreenshot(byte[] value) {
        screenshot = value;
    }

    private final EList<org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType> routinesDependencies = new BasicEList<>();

    @Override
    public EList<org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType> getRoutinesDependencies() {
        return routinesDependencies;
    }

    private final org.eclipse.emf.common.util.EMap<String, byte[]> screenshots = new org.eclipse.emf.common.util.BasicEMap<>();

    @Override
    public org.eclipse.emf.common.util.EMap<String, byte[]> getScreenshots() {
        return screenshots;
    }
}
