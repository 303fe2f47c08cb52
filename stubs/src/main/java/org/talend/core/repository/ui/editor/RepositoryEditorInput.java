// Stand-in for the studio host: the input of an editor opened on a repository item: the item and its node.
package org.talend.core.repository.ui.editor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.IRepositoryEditorInput;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

public class RepositoryEditorInput implements IRepositoryEditorInput {

    private Item item;

    private RepositoryNode repositoryNode;

    private boolean readOnly;

    public RepositoryEditorInput(Item item) {
        this.item = item;
    }

    @Override
    public Item getItem() {
        return item;
    }

    @Override
    public void setItem(Item item) {
        this.item = item;
    }

    public String getId() {
        return item.getProperty().getId();
    }

    public String getVersion() {
        return item.getProperty().getVersion();
    }

    @Override
    public IProcess2 getLoadedProcess() {
        return null;
    }

    @Override
    public RepositoryNode getRepositoryNode() {
        return repositoryNode;
    }

    @Override
    public void setRepositoryNode(IRepositoryNode node) {
        this.repositoryNode = (RepositoryNode) node;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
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
        return getName() + " " + getVersion(); //$NON-NLS-1$
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }

    /** The same item, id and version. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof RepositoryEditorInput && getClass() == obj.getClass()
                && java.util.Objects.equals(getId(), ((RepositoryEditorInput) obj).getId())
                && java.util.Objects.equals(getVersion(), ((RepositoryEditorInput) obj).getVersion());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getId(), getVersion());
    }

    private org.eclipse.core.resources.IFile file;

    /** The workspace file the item is edited in: the one set, else its working copy in the logged-on project's temp folder. */
    public org.eclipse.core.resources.IFile getFile() {
        org.talend.core.model.general.Project project = org.talend.repository.ProjectManager.getInstance().getCurrentProject();
        if (file == null && project != null) {
            file = org.talend.commons.utils.workbench.resources.ResourceUtils.getProject(project).getFolder("temp") //$NON-NLS-1$
                    .getFile(getName() + "_" + getVersion() + ".item"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return file;
    }

    public void setFile(org.eclipse.core.resources.IFile file) {
        this.file = file;
    }
}
