/*
 * Lists the Spark Streaming joblet node kinds, each with a display name and a longer description
 * string.
 */
package org.talend.designer.sparkstreamingjoblet.gefModels;

public enum ESparkStreamingJobletNodeType {
    INPUT("Spark Streaming Joblet Input", "it is used to draw Spark Streaming Joblet Input Node"), //$NON-NLS-1$ //$NON-NLS-2$
    OUTPUT("Spark Streaming Joblet Output", "it is used to draw Spark Streaming Joblet Output Node"), //$NON-NLS-1$ //$NON-NLS-2$
    TRIGGER_INPUT("Spark Streaming Trigger Input", "this is trigger input"), //$NON-NLS-1$ //$NON-NLS-2$
    TRIGGER_OUTPUT("Spark Streaming Trigger Output", "this is trigger output"), //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * ELEMENT carries empty strings for both names.
     */
    ELEMENT("", ""); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Both fields are package-private and are set only by the constructor.
     */
    String displayName;

    String longName;

    ESparkStreamingJobletNodeType(String displayName, String longName) {
        this.displayName = displayName;
        this.longName = longName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getLongName() {
        return this.longName;
    }

}
