// Stand-in for the studio host: process helpers. The stand-in host has no test cases, so no process is a test
// container and none has a base process.
package org.talend.core.model.process;

public final class ProcessUtils {

    private ProcessUtils() {
    }

    public static boolean isTestContainer(IProcess process) {
        return getTestContainerBaseProcess(process) != null;
    }

    public static IProcess getTestContainerBaseProcess(IProcess process) {
        return null;
    }

    /** The project part of "project:id", or null. */
    public static String getProjectLabelFromItemId(String id) {
        if (id != null && id.indexOf(':') > 0) {
            return id.substring(0, id.indexOf(':'));
        }
        return null;
    }

    /** The id without its project. */
    public static String getPureItemId(String id) {
        if (id != null && id.indexOf(':') >= 0) {
            return id.substring(id.indexOf(':') + 1);
        }
        return id;
    }

    /** Whether the two ids name the same item; with ignoreProject the projects are not compared. */
    public static boolean isSameProperty(String id1, String id2, boolean ignoreProject) {
        if (id1 == null || id2 == null) {
            return false;
        }
        if (ignoreProject) {
            return getPureItemId(id1).equals(getPureItemId(id2));
        }
        return id1.equals(id2);
    }
}
