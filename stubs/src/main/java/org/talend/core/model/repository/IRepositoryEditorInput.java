// Stand-in for the studio host: an editor input that edits a repository item.
package org.talend.core.model.repository;

import org.eclipse.ui.IEditorInput;

public interface IRepositoryEditorInput extends IEditorInput {
}
