/*
 * Links editors to repository view nodes for joblets by giving the base linker JobletEditorInput
 * as the repository editor input class.
 */
package org.talend.designer.joblet.ui.viewer.link;

import org.eclipse.ui.IEditorInput;
import org.talend.core.model.repository.IRepositoryEditorInput;
import org.talend.core.repository.link.AbstractRepositoryEditorInputLinker;
import org.talend.designer.joblet.ui.editor.JobletEditorInput;

public class JobletProcessRepoViewLinker extends AbstractRepositoryEditorInputLinker {

    @Override
    protected Class<? extends IRepositoryEditorInput> getRepoEditorInputClass() {
        return JobletEditorInput.class;
    }

    @Override
    public boolean isRelation(IEditorInput editorInput, String repoNodeProjectLabel, String repoNodeId, String version) {
        // Adds nothing to the inherited relation check, so the result is the base class's answer
        // for the same project label, node id and version.
        return super.isRelation(editorInput, repoNodeProjectLabel, repoNodeId, version);
    }

}
