/*
 * Holds the Spark joblet plug-in's display strings, which NLS copies from the bundle into the
 * static fields of the same name.
 */
package org.talend.designer.sparkjoblet;

import org.eclipse.osgi.util.NLS;

/** The plug-in's texts, filled at class load from org/talend/designer/sparkjoblet/messages.properties. */
public class Messages extends NLS {

    /**
     * Bundle base name in dotted form; NLS reads messages.properties from this package.
     */
    private static final String BUNDLE_NAME = "org.talend.designer.sparkjoblet.messages"; //$NON-NLS-1$

    public static String BigDataBatchCreatingItemProvider_LABEL_BIG_DATA_BATCH;

    public static String BigDataBatchCreatingItemProvider_TXT_BIG_DATA_BATCH;

    public static String BigDataBatchCreatingItemProvider_LABEL_JOBLET_BATCH;

    public static String BigDataBatchCreatingItemProvider_TXT_JOBLET_BATCH;

    static {
        // Runs once when the class loads, so the fields are set before any code reads them.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, since the class holds only static fields.
     */
    private Messages() {
    }
}
