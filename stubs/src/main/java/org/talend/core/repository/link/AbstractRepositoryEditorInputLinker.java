// Stand-in for the studio host: links an open editor to its item's node in the repository view.
package org.talend.core.repository.link;

import org.eclipse.ui.IEditorInput;
import org.talend.core.model.repository.IRepositoryEditorInput;

public abstract class AbstractRepositoryEditorInputLinker {

    protected abstract Class<? extends IRepositoryEditorInput> getRepoEditorInputClass();

    /** Whether the editor input is one this linker handles. */
    public boolean isValidEditorInput(IEditorInput editorInput) {
        return editorInput != null && getRepoEditorInputClass().isInstance(editorInput);
    }
}
