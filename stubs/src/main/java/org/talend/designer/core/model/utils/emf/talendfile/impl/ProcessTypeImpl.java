// Stand-in for the studio host: the saved form of a job; its features are ProcessType's in the package.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.NoteType;
import org.talend.designer.core.model.utils.emf.talendfile.SubjobType;

/**
 * Keeps a job's descriptive strings and screenshot bytes, its contained lists of nodes,
 * connections, contexts, subjobs, notes and routine dependencies, three single contained objects,
 * and a map of named screenshots. Unlike the generated talendfile class, the plain setters send no
 * change notifications. setParameters, setLogs and setRequired only move containment from the old
 * object to the new one through contain before storing it, and they send no set notification
 * either.
 */
public class ProcessTypeImpl extends TalendFileObjectImpl implements ProcessType {

    private String name;

    private final EList<NodeType> node = contained(NodeType.class, "node"); //$NON-NLS-1$

    private final EList<ConnectionType> connection = contained(ConnectionType.class, "connection"); //$NON-NLS-1$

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
        contain(parameters, value, "parameters"); //$NON-NLS-1$
        parameters = value;
    }

    private final EList<ContextType> context = contained(ContextType.class, "context"); //$NON-NLS-1$

    @Override
    public EList<ContextType> getContext() {
        return context;
    }

    private final EList<SubjobType> subjob = contained(SubjobType.class, "subjob"); //$NON-NLS-1$

    private final EList<NoteType> note = contained(NoteType.class, "note"); //$NON-NLS-1$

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
        contain(logs, value, "logs"); //$NON-NLS-1$
        logs = value;
    }

    private org.talend.designer.core.model.utils.emf.talendfile.RequiredType required;

    @Override
    public org.talend.designer.core.model.utils.emf.talendfile.RequiredType getRequired() {
        return required;
    }

    @Override
    public void setRequired(org.talend.designer.core.model.utils.emf.talendfile.RequiredType value) {
        contain(required, value, "required"); //$NON-NLS-1$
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

    private final EList<org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType> routinesDependencies = contained(
            org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType.class, "routinesDependencies"); //$NON-NLS-1$

    @Override
    public EList<org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType> getRoutinesDependencies() {
        return routinesDependencies;
    }

    private final org.eclipse.emf.common.util.EMap<String, byte[]> screenshots = new org.eclipse.emf.ecore.util.EcoreEMap<>(
            eClassNamed("ScreenshotEntry"), org.eclipse.emf.ecore.impl.DynamicEObjectImpl.BasicEMapEntry.class, this, //$NON-NLS-1$
            featureID("screenshots")); //$NON-NLS-1$

    @Override
    public org.eclipse.emf.common.util.EMap<String, byte[]> getScreenshots() {
        return screenshots;
    }

    @Override
    protected EClass eStaticClass() {
        return eClassNamed("ProcessType"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureName(featureID)) {
        case "name": return name; //$NON-NLS-1$
        case "defaultContext": return defaultContext; //$NON-NLS-1$
        case "author": return author; //$NON-NLS-1$
        case "comment": return comment; //$NON-NLS-1$
        case "description": return description; //$NON-NLS-1$
        case "purpose": return purpose; //$NON-NLS-1$
        case "repositoryContextId": return repositoryContextId; //$NON-NLS-1$
        case "screenshot": return screenshot; //$NON-NLS-1$
        case "node": return node; //$NON-NLS-1$
        case "connection": return connection; //$NON-NLS-1$
        case "parameters": return parameters; //$NON-NLS-1$
        case "context": return context; //$NON-NLS-1$
        case "subjob": return subjob; //$NON-NLS-1$
        case "note": return note; //$NON-NLS-1$
        case "logs": return logs; //$NON-NLS-1$
        case "required": return required; //$NON-NLS-1$
        case "routinesDependencies": return routinesDependencies; //$NON-NLS-1$
        case "screenshots": return coreType ? screenshots : screenshots.map(); //$NON-NLS-1$
        default: return super.eGet(featureID, resolve, coreType);
        }
    }

    @Override
    public void eSet(int featureID, Object value) {
        switch (featureName(featureID)) {
        case "name": setName((String) value); return; //$NON-NLS-1$
        case "defaultContext": setDefaultContext((String) value); return; //$NON-NLS-1$
        case "author": setAuthor((String) value); return; //$NON-NLS-1$
        case "comment": setComment((String) value); return; //$NON-NLS-1$
        case "description": setDescription((String) value); return; //$NON-NLS-1$
        case "purpose": setPurpose((String) value); return; //$NON-NLS-1$
        case "repositoryContextId": setRepositoryContextId((String) value); return; //$NON-NLS-1$
        case "screenshot": setScreenshot((byte[]) value); return; //$NON-NLS-1$
        case "node": setAll(node, value); return; //$NON-NLS-1$
        case "connection": setAll(connection, value); return; //$NON-NLS-1$
        case "parameters": setParameters((ParametersType) value); return; //$NON-NLS-1$
        case "context": setAll(context, value); return; //$NON-NLS-1$
        case "subjob": setAll(subjob, value); return; //$NON-NLS-1$
        case "note": setAll(note, value); return; //$NON-NLS-1$
        case "logs": setLogs((org.talend.designer.core.model.utils.emf.talendfile.LogsType) value); return; //$NON-NLS-1$
        case "required": setRequired((org.talend.designer.core.model.utils.emf.talendfile.RequiredType) value); return; //$NON-NLS-1$
        case "routinesDependencies": setAll(routinesDependencies, value); return; //$NON-NLS-1$
        case "screenshots": ((org.eclipse.emf.ecore.EStructuralFeature.Setting) screenshots).set(value); return; //$NON-NLS-1$
        default: super.eSet(featureID, value);
        }
    }
}
