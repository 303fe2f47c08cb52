// Stand-in for the studio host: the input of an editor opened on a repository item.
package org.talend.core.model.repository;

import org.eclipse.ui.IEditorInput;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

public interface IRepositoryEditorInput extends IEditorInput {

    Item getItem();

    void setItem(Item item);

    IProcess2 getLoadedProcess();

    RepositoryNode getRepositoryNode();

    void setRepositoryNode(IRepositoryNode node);
}
