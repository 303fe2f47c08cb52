// Stand-in for the studio host: the input of the job editor.
package org.talend.designer.core.ui.editor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.talend.core.model.properties.ProcessItem;
import org.talend.repository.model.IRepositoryNode;

public class ProcessEditorInput implements IEditorInput {

    private final ProcessItem item;

    private IRepositoryNode repositoryNode;

    public ProcessEditorInput(ProcessItem item, boolean load, boolean lastVersion, boolean readOnly) {
        this.item = item;
    }

    public ProcessItem getItem() {
        return item;
    }

    public IRepositoryNode getRepositoryNode() {
        return repositoryNode;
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
}
