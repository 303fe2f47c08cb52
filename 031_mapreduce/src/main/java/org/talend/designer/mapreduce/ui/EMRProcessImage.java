package org.talend.designer.mapreduce.ui;

import org.talend.commons.ui.runtime.image.IImage;

/**
 * The icons of the Big Data Batch jobs, next to this class.
 */
public enum EMRProcessImage implements IImage {
    PROCESS_BATCH_GENERIC_ICON("icons/process_batch_generic.png"), //$NON-NLS-1$
    PROCESS_BATCH_SPARK_EDITOR_ICON("icons/process_batch_spark_editor.png"), //$NON-NLS-1$
    PROCESS_BATCH_MR_EDITOR_ICON("icons/process_batch_mr_editor.png"), //$NON-NLS-1$
    PROCESS_BATCH_GENERIC_EDITOR_ICON("icons/process_batch_generic_editor.png"), //$NON-NLS-1$
    EDIT_ICON("icons/edit.png"); //$NON-NLS-1$

    private final String path;

    EMRProcessImage(String path) {
        this.path = path;
    }

    @Override
    public Class<?> getLocation() {
        // getPath is resolved relative to this class, so the icons folder must sit beside it.
        return EMRProcessImage.class;
    }

    @Override
    public String getPath() {
        return path;
    }
}
