/*
 * Multi-page editor for Big Data batch jobs that installs MapRedProcessEditor as its design page
 * and picks a title icon from the job's framework. The framework value of the edited item selects
 * the Spark or the MapReduce icon; any other value, or no editor input yet, falls back to the
 * generic batch icon.
 */
package org.talend.designer.mapreduce.editor;

import org.talend.commons.ui.runtime.image.IImage;
import org.talend.designer.core.ui.MultiPageTalendEditor;
import org.talend.designer.mapreduce.ui.EMRProcessImage;
import org.talend.designer.mapreduce.util.MapReduceJobUtil;

public class MapRedMultiPageTalendEditor extends MultiPageTalendEditor {

    public static final String MAP_REDUCE_EDITOR_ID = "org.talend.designer.mapreduce.editor";

    public MapRedMultiPageTalendEditor() {
        super(false);
        designerEditor = new MapRedProcessEditor();
    }

    @Override
    public String getEditorId() {
        return MAP_REDUCE_EDITOR_ID;
    }

    @Override
    protected IImage getEditorTitleImage() {
        if (processEditorInput != null) {
            Object obj = MapReduceJobUtil.getFramework(processEditorInput.getItem());
            if ("Spark".equals(obj)) {
                return EMRProcessImage.PROCESS_BATCH_SPARK_EDITOR_ICON;
            } else if ("MapReduce".equals(obj)) {
                return EMRProcessImage.PROCESS_BATCH_MR_EDITOR_ICON;
            }

        }
        return EMRProcessImage.PROCESS_BATCH_GENERIC_EDITOR_ICON;
    }

    @Override
    protected void createPages() {
        // Builds only the first three pages the base editor defines, in that order.
        createPage0();
        createPage1();
        createPage2();
    }
}
