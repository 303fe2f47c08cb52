// Stand-in for the studio host: the code generation run in progress.
package org.talend.designer.runprocess;

public final class ProcessorUtilities {

    private static Object mainJobInfo;

    private ProcessorUtilities() {
    }

    /** The job whose code is being generated, or null when none is. */
    public static Object getMainJobInfo() {
        return mainJobInfo;
    }

    public static void setMainJobInfo(Object jobInfo) {
        mainJobInfo = jobInfo;
    }
}
