// Stand-in for the studio host: the input of the job editor (an editor input on a repository item).
package org.talend.designer.core.ui.editor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.talend.core.model.properties.ProcessItem;
import org.talend.repository.model.IRepositoryNode;

public class ProcessEditorInput extends org.talend.core.repository.ui.editor.RepositoryEditorInput implements IEditorInput, org.talend.core.model.repository.IRepositoryEditorInput {

    private ProcessItem item;

    private IRepositoryNode repositoryNode;

    /**
     * This constructor ignores load, lastVersion and readOnly, so it never loads the job. The
     * studio's input loads the job when load is true.
     */
    public ProcessEditorInput(ProcessItem item, boolean load, boolean lastVersion, boolean readOnly) {
        super(item);
        this.item = item;
    }

    /** The same, where the last-version and read-only flags may be left unknown (null); loads the job when asked. */
    public ProcessEditorInput(ProcessItem item, boolean load, Boolean lastVersion, Boolean readOnly)
            throws org.talend.commons.exception.PersistenceException {
        super(item);
        this.item = item;
        if (load) {
            getLoadedProcess();
        }
    }

    public ProcessItem getItem() {
        return item;
    }

    public org.talend.repository.model.RepositoryNode getRepositoryNode() {
        return (org.talend.repository.model.RepositoryNode) repositoryNode;
    }

    public void setRepositoryNode(IRepositoryNode repositoryNode) {
        this.repositoryNode = repositoryNode;
    }

    @Override
    public boolean exists() {
        return true;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    @Override
    public String getName() {
        return item.getProperty().getLabel();
    }

    @Override
    public IPersistableElement getPersistable() {
        return null;
    }

    @Override
    public String getToolTipText() {
        return getName();
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return adapter.isInstance(item) ? adapter.cast(item) : null;
    }

    protected org.talend.designer.core.ui.editor.process.Process loadedProcess;

    /**
     * The boolean literals select the boolean overload, so load is ignored here too.
     */
    public ProcessEditorInput(ProcessItem item, boolean load) {
        this(item, load, false, false);
    }

    /** The job of the item, made by createProcess and loaded from the item's saved job on first use. */
    public org.talend.designer.core.ui.editor.process.Process getLoadedProcess() {
        if (loadedProcess == null) {
            loadedProcess = createProcess();
            loadedProcess.loadXmlFile(true);
        }
        return loadedProcess;
    }

    protected org.talend.designer.core.ui.editor.process.Process createProcess() {
        return new org.talend.designer.core.ui.editor.process.Process(item.getProperty());
    }

    /** Writes the loaded job into the item and saves the item; the relations are kept unless asked not to. */
    public boolean saveProcess(org.eclipse.core.runtime.IProgressMonitor monitor, org.eclipse.core.runtime.IPath path,
            boolean avoidSaveRelations) {
        try {
            item.setProcess(getLoadedProcess().saveXmlFile());
            org.talend.core.repository.model.ProxyRepositoryFactory.getInstance().save(item);
            if (!avoidSaveRelations) {
                getRelationshipItemBuilder(item).addOrUpdateItem(item);
            }
            return true;
        } catch (java.io.IOException | org.talend.commons.exception.PersistenceException e) {
            org.talend.commons.exception.ExceptionHandler.process(e);
            return false;
        }
    }

    /** The stand-in keeps the item in memory: there is no resource to reload it from. */
    protected void resetItem() {
    }

    protected org.talend.core.model.relationship.RelationshipItemBuilder getRelationshipItemBuilder(
            org.talend.core.model.properties.Item item) {
        return org.talend.core.model.relationship.RelationshipItemBuilder.getInstance();
    }

    public void setItem(org.talend.core.model.properties.Item item) {
        super.setItem(item);
        this.item = (ProcessItem) item;
    }
}
