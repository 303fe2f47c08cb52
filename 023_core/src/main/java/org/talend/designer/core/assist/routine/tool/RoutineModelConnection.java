/*
 * Carries everything needed to show or apply one proposed change to a routine in an assistant
 * session. All eight values are final, set only by the constructor and returned unchanged by the
 * getters, so a different change needs a new instance. getModel fulfils the IModelConnection
 * contract by returning the RoutineItem. The proposed and original source strings are held side by
 * side.
 */
package org.talend.designer.core.assist.routine.tool;

import org.talend.core.model.properties.RoutineItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.model.IModelConnection;

/**
 * A staged change of a routine's source: the proposed and the original code.
 */
public class RoutineModelConnection implements IModelConnection {

    private final IAssistantTaskSession session;

    private final ERepositoryObjectType type;

    private final String id;

    private final RoutineItem routineItem;

    /**
     * The source text as proposed; nothing here checks that it compiles or that it differs from
     * the original.
     */
    private final String proposedSourceCode;

    /**
     * The source text before the change, as passed in; it is not read from routineItem here and
     * can differ from it.
     */
    private final String originalSourceCode;

    private final String routineName;

    private final String changeSummary;

    public RoutineModelConnection(IAssistantTaskSession session, ERepositoryObjectType type, String id,
            RoutineItem routineItem, String proposedSourceCode, String originalSourceCode, String routineName,
            String changeSummary) {
        this.session = session;
        this.type = type;
        this.id = id;
        this.routineItem = routineItem;
        this.proposedSourceCode = proposedSourceCode;
        this.originalSourceCode = originalSourceCode;
        this.routineName = routineName;
        this.changeSummary = changeSummary;
    }

    public IAssistantTaskSession getSession() {
        return session;
    }

    @Override
    public ERepositoryObjectType getType() {
        return type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public RoutineItem getModel() {
        return routineItem;
    }

    public String getProposedSourceCode() {
        return proposedSourceCode;
    }

    public String getOriginalSourceCode() {
        return originalSourceCode;
    }

    public String getRoutineName() {
        return routineName;
    }

    public String getChangeSummary() {
        return changeSummary;
    }
}
