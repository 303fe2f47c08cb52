// Stand-in for the studio host: the input of an editor opened on a repository item.
package org.talend.core.repository.ui.editor;

import org.talend.core.model.properties.Item;
import org.talend.repository.model.IRepositoryNode;

public class RepositoryEditorInput {

    private final Item item;

    private IRepositoryNode repositoryNode;

    public RepositoryEditorInput(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public IRepositoryNode getRepositoryNode() {
        return repositoryNode;
    }

    public void setRepositoryNode(IRepositoryNode repositoryNode) {
        this.repositoryNode = repositoryNode;
    }
}
