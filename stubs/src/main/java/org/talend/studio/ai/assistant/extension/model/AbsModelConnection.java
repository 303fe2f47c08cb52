// Stand-in for the studio host's AI assistant: a changed model with the copy to restore; revert, keep and
// dispose hand on to the plug-in's own steps.
package org.talend.studio.ai.assistant.extension.model;

import org.talend.core.model.repository.ERepositoryObjectType;

public abstract class AbsModelConnection implements IModelConnection {

    private final IAssistantTaskSession owner;

    private final ERepositoryObjectType type;

    private final String id;

    private Object model;

    private Object restoreModel;

    public AbsModelConnection(IAssistantTaskSession owner, ERepositoryObjectType type, String id, Object model,
            Object restoreModel) {
        this.owner = owner;
        this.type = type;
        this.id = id;
        this.model = model;
        this.restoreModel = restoreModel;
    }

    public IAssistantTaskSession getOwner() { return owner; }

    public ERepositoryObjectType getType() { return type; }

    public String getId() { return id; }

    public Object getModel() { return model; }

    public void setModel(Object model) { this.model = model; }

    public Object getRestoreModel() { return restoreModel; }

    public void setRestoreModel(Object restoreModel) { this.restoreModel = restoreModel; }

    public boolean isOpened() {
        return true;
    }

    /** Whether the model differs from the copy to restore. */
    public boolean hasChanges() {
        return isModified();
    }

    /** Undoes the task's changes. */
    public boolean revert() throws Throwable {
        return doRevert();
    }

    /** Keeps the task's changes: nothing is left to undo, the markers go. */
    public boolean keep() throws Throwable {
        dispose();
        return true;
    }

    public void dispose() {
        doDispose();
    }

    public abstract ModificationDetails createModificationDetails();

    protected abstract boolean isModified();

    public abstract void reloadModel() throws Throwable;

    protected abstract boolean doApply() throws Throwable;

    protected abstract boolean doRevert() throws Throwable;

    protected abstract void doDispose();
}
