// Stand-in for the studio host: whether a job's Java runs with access to the JDK's internals.
package org.talend.core.runtime.util;

import org.talend.core.model.properties.Property;

public final class ModuleAccessHelper {

    private ModuleAccessHelper() {
    }

    /** As the setting studio.allowJavaInternalAccess says (off when unset). */
    public static boolean allowJavaInternalAcess(Property property) {
        return Boolean.getBoolean("studio.allowJavaInternalAccess"); //$NON-NLS-1$
    }
}
