package org.talend.designer.sparkjoblet.ui.editors;

import org.talend.designer.core.ui.MultiPageTalendEditor;
import org.talend.designer.joblet.ui.editor.JobletTalendEditor;

/** The editor of a Spark joblet, opened on a {@link SparkJobletEditorInput}. */
public class SparkJobletMultiPageTalendEditor extends MultiPageTalendEditor {

    /**
     * getEditorId() returns this value, so it must match the id this editor is registered under.
     */
    public static final String ID = "org.talend.designer.sparkjoblet.ui.editors.SparkJobletMultiPageTalendEditor"; //$NON-NLS-1$

    public SparkJobletMultiPageTalendEditor() {
        super(false);
        // The designer page is a joblet editor, not a job editor.
        designerEditor = new JobletTalendEditor();
    }

    @Override
    public String getEditorId() {
        return ID;
    }

    @Override
    protected void createPages() {
        // A joblet has no code of its own: only the designer page is created.
        createPage0();
    }
}
