/*
 * Connects the repository view with open MapReduce job editors by naming MapRedProcessEditorInput
 * as the editor input class for the inherited linker.
 */
package org.talend.designer.mapreduce.ui.viewer.link;

import org.talend.core.model.repository.IRepositoryEditorInput;
import org.talend.core.repository.link.AbstractRepositoryEditorInputLinker;
import org.talend.designer.mapreduce.editor.MapRedProcessEditorInput;

public class MapReduceJobRepoViewLinker extends AbstractRepositoryEditorInputLinker {

    protected Class<? extends IRepositoryEditorInput> getRepoEditorInputClass() {
        return MapRedProcessEditorInput.class;
    }

}
