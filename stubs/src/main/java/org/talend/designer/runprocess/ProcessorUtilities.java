// Stand-in for the studio host: the code generation run in progress, and the command lines it built.
package org.talend.designer.runprocess;

import java.util.HashMap;
import java.util.Map;

public final class ProcessorUtilities {

    private static final Map<String, String[]> BUILT_COMMAND_LINES = new HashMap<>();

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

    /** Keeps the command line that the code generator built for the job of that name. */
    public static void setCommandLine(String jobName, String... commandLine) {
        BUILT_COMMAND_LINES.put(jobName, commandLine);
    }

    /** The command line built for the job of that name; none when its code was not generated. */
    public static String[] getCommandLine(String jobName) {
        return BUILT_COMMAND_LINES.getOrDefault(jobName, new String[0]);
    }
    private static final java.util.List<org.eclipse.ui.IEditorPart> OPENED_EDITORS = new java.util.ArrayList<>();

    /** The editors open in the studio. */
    public static java.util.List<org.eclipse.ui.IEditorPart> getOpenedEditors() {
        return OPENED_EDITORS;
    }

    /** The value of the named parameter in the list, or null. */
    public static String getParameterValue(org.eclipse.emf.common.util.EList<org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType> params, String name) {
        for (org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType param : params) {
            if (name.equals(param.getName())) {
                return param.getValue();
            }
        }
        return null;
    }

    private static boolean generatePomOnly;

    /** Whether the build in progress only generates the job's pom. */
    public static boolean isGeneratePomOnly() {
        return generatePomOnly;
    }

    public static void setGeneratePomOnly(boolean pomOnly) {
        generatePomOnly = pomOnly;
    }

    /** The processor that generates and runs the job in that context. */
    public static IProcessor getProcessor(org.talend.core.model.process.IProcess process, org.talend.core.model.properties.Property property,
            org.talend.core.model.process.IContext context) {
        return new JobProcessor(process, property, context);
    }

    private static boolean ciMode;

    /** Whether the studio runs as a build server (command line, CI). */
    public static boolean isCIMode() {
        return ciMode;
    }

    public static void setCIMode(boolean mode) {
        ciMode = mode;
    }
}
