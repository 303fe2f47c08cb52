package org.talend.designer.sparkstreamingjoblet.ui.editors;

import org.talend.designer.core.ui.MultiPageTalendEditor;
import org.talend.designer.joblet.ui.editor.JobletTalendEditor;

/** The editor of a Spark Streaming or Structured Streaming joblet, opened on a {@link SparkStreamingJobletEditorInput}. */
public class SparkStreamingJobletMultiPageTalendEditor extends MultiPageTalendEditor {

    public static final String ID = "org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletMultiPageTalendEditor"; //$NON-NLS-1$

    public SparkStreamingJobletMultiPageTalendEditor() {
        super(false);
        // Set in the constructor, so the joblet editor is in place before createPages builds its
        // only page.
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
