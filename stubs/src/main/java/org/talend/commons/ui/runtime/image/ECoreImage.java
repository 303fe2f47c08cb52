// Stand-in for the studio host: the core plug-in's icons.
package org.talend.commons.ui.runtime.image;

public enum ECoreImage implements IImage {
    JOBLET_STRUCTURED_STREAM_ICON("/icons/joblet_structured_stream.png"), //$NON-NLS-1$
    PROCESS_BATCH_SPARK_ICON("/icons/process_batch_spark.png"), //$NON-NLS-1$
    JOBLET_SPARK_ICON("/icons/joblet_spark.png"), //$NON-NLS-1$
    PROCESS_STREAMING_SPARK_ICON("/icons/process_streaming_spark.png"), //$NON-NLS-1$
    JOBLET_SPARK_STREAMING_ICON("/icons/joblet_spark_streaming.png"), //$NON-NLS-1$
    CONTEXT_ICON("/icons/context.png"), //$NON-NLS-1$
    METADATA_COLUMN_ICON("/icons/column.png"), //$NON-NLS-1$
    PROCESS_TEMPLATE_ICON("/icons/process_template.png"); //$NON-NLS-1$

    private final String path;

    ECoreImage(String path) {
        this.path = path;
    }

    public Class<?> getLocation() {
        return ECoreImage.class;
    }

    public String getPath() {
        return path;
    }
}
