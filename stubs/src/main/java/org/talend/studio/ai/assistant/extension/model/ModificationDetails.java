// Stand-in for the studio host: what an AI assistant session changed in one model, shown to the user to apply or undo.
package org.talend.studio.ai.assistant.extension.model;

import org.talend.core.model.repository.ERepositoryObjectType;

public abstract class ModificationDetails {

    private final ERepositoryObjectType type;

    private final String connectionId;

    private final String name;

    public ModificationDetails(ERepositoryObjectType type, String connectionId, String name) {
        this.type = type;
        this.connectionId = connectionId;
        this.name = name;
    }

    public ERepositoryObjectType getType() {
        return type;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public String getName() {
        return name;
    }

    public abstract void doOnApply();

    public abstract void doOnUndo();

    public abstract boolean isActive();

    /** A markdown summary of the changes. */
    public abstract String getSummary();

    public abstract void showDiffDetails();

    public abstract void refreshDiffDetails();

    public abstract void doDispose();
}
