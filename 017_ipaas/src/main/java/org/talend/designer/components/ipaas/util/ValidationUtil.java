/*
 * Checks whether a process item may be exported as an action, and whether a proposed publish
 * version is well formed and newer than the last one.
 */
package org.talend.designer.components.ipaas.util;

import org.osgi.framework.Version;
import org.talend.core.model.properties.ProcessItem;
import org.talend.repository.utils.EmfModelUtils;

public class ValidationUtil {

    private ValidationUtil() {

    }

    public static boolean canExport(ProcessItem processItem) {
        // Export is allowed only when none of these service or route components appear in the
        // item.
        return EmfModelUtils.getComponentsByName(processItem,
            new String[] { "tESBProviderRequest", "tRESTRequest", "tRouteInput", "tRouteOutput", "tRouteFault" }).isEmpty();
    }

    public static String isPublishVersionValid(String publishVersion, String previousVersion) {
        int i = publishVersion.indexOf('.');
        i = publishVersion.indexOf('.', i + 1);
        if ((-1 == i) || (-1 != publishVersion.indexOf('.', i + 1))) {
            return "Publish version format is X.Y.Z";
        }

        try {
            // Returns null on success. An equal or lower version, or a part that OSGi cannot
            // parse, yields a message instead.
            if (0 < Version.parseVersion(publishVersion).compareTo(Version.parseVersion(previousVersion))) {
                return null;
            }
            return "Publish version should be greater than last published version";
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }

    }

}
