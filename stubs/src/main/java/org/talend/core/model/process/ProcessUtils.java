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
}
