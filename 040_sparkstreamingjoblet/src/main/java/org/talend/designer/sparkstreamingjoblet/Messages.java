/*
 * Holds the Spark Streaming joblet plug-in's display strings, which NLS copies from the bundle
 * into the static fields of the same name when the class loads.
 */
package org.talend.designer.sparkstreamingjoblet;

import org.eclipse.osgi.util.NLS;

/** The plug-in's texts, filled at class load from org.talend.designer.sparkstreamingjoblet.messages.properties. */
public class Messages extends NLS {

    /**
     * Bundle base name in dotted form; NLS reads messages.properties from this package.
     */
    private static final String BUNDLE_NAME = "org.talend.designer.sparkstreamingjoblet.messages"; //$NON-NLS-1$

    public static String SparkStreamingCreatingItemProvider_LABEL_BIG_DATA_STREAMING;

    public static String SparkStreamingCreatingItemProvider_TXT_BIG_DATA_STREAMING;

    public static String SparkStreamingCreatingItemProvider_LABEL_JOBLET_STREAMING;

    public static String SparkStreamingCreatingItemProvider_TXT_JOBLET_STREAMING;

    static {
        // A static initialiser, so each field is filled before the class is first used.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
