// Stand-in for the studio host: the install/deploy status of libraries by maven uri.
package org.talend.core.model.general;

import java.util.HashMap;
import java.util.Map;

import org.talend.core.model.general.ModuleNeeded.ELibraryInstallStatus;

public final class ModuleStatusProvider {

    private static final Map<String, ELibraryInstallStatus> DEPLOY_STATUS = new HashMap<>();

    private ModuleStatusProvider() {
    }

    public static void putDeployStatus(String mavenUri, ELibraryInstallStatus status) {
        DEPLOY_STATUS.put(mavenUri, status);
    }

    public static ELibraryInstallStatus getDeployStatus(String mavenUri) {
        return DEPLOY_STATUS.get(mavenUri);
    }

    public static void resetStatus(String mavenUri) {
        DEPLOY_STATUS.remove(mavenUri);
    }
}
