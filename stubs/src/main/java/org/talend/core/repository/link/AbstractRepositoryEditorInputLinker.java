// Stand-in for the studio host: links editors to the repository nodes of their items.
package org.talend.core.repository.link;

import org.eclipse.ui.IEditorInput;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.IRepositoryEditorInput;

public abstract class AbstractRepositoryEditorInputLinker {

    protected abstract Class<? extends IRepositoryEditorInput> getRepoEditorInputClass();

    /** Whether the editor's input is of the linker's kind and on the item of that id and version. */
    public boolean isRelation(IEditorInput editorInput, String repoNodeProjectLabel, String repoNodeId, String version) {
        if (editorInput == null || !getRepoEditorInputClass().isInstance(editorInput)) {
            return false;
        }
        Item item = ((IRepositoryEditorInput) editorInput).getItem();
        return item != null && item.getProperty().getId().equals(repoNodeId)
                && (version == null || version.equals(item.getProperty().getVersion()));
    }
}
