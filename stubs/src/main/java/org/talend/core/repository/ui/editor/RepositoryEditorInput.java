// Stand-in for the studio host: TODO.
package org.talend.core.repository.ui.editor;

public class RepositoryEditorInput {
}
