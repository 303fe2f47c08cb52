package org.talend.designer.joblet.ui.editor;

public class JobletEditorInput extends RepositoryEditorInput {
}
