package org.talend.designer.joblet.ui.process;

/**
 * Kinds of special node drawn in a joblet: its data input and output, and its trigger input and output.
 */
public enum EJobletNodeType {
    /**
     * The constant names are the joblet components' names and are written into saved processes, so
     * renaming one changes what is saved. The two strings are shown text only.
     */
    INPUT("Joblet Input", "it is used to draw Joblet Input Node"), //$NON-NLS-1$ //$NON-NLS-2$
    OUTPUT("Joblet Output", "it is used to draw Joblet Output Node"), //$NON-NLS-1$ //$NON-NLS-2$
    TRIGGER_INPUT("Trigger Input", "this is trigger input"), //$NON-NLS-1$ //$NON-NLS-2$
    TRIGGER_OUTPUT("Trigger Output", "this is trigger output"); //$NON-NLS-1$ //$NON-NLS-2$

    String displayName;

    String longName;

    EJobletNodeType(String displayName, String longName) {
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
