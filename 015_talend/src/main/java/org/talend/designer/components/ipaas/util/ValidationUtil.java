package org.talend.designer.components.ipaas.util;

import org.osgi.framework.Version;
import org.talend.core.model.properties.ProcessItem;
import org.talend.repository.utils.EmfModelUtils;

/**
 * Common utility for micro-service build/export action.
 */
public class ValidationUtil {

    private ValidationUtil() {
    }

    /**
     * Build action can only export process that is without ESB component.
     *
     * @param processItem to controle
     * @return true if build action is available for selected ProcessItem
     */
    public static boolean canExport(ProcessItem processItem) {
        // Any of these request or route components in the job blocks export.
        return EmfModelUtils
                .getComponentsByName(processItem, "tESBProviderRequest", "tRouteInput", "tRouteOutput", "tRouteFault") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                .isEmpty();
    }

    /**
     * Micro-Service Action Component exists in the job.
     *
     * @param processItem the job
     * @return true if an Action Component exists in the job
     */
    public static boolean hasActionComponent(ProcessItem processItem) {
        return !EmfModelUtils.getComponentsByName(processItem, "tActionInput", "tActionOutput").isEmpty(); //$NON-NLS-2$ //$NON-NLS-1$
    }

    public static String isPublishVersionValid(String publishVersion, String previousVersion) {
        int i = publishVersion.indexOf('.', publishVersion.indexOf('.') + 1);
        if (-1 == i || -1 != publishVersion.indexOf('.', i + 1)) {
            return "Publish version format is X.Y.Z"; //$NON-NLS-1$
        }
        try {
            Version pv = Version.parseVersion(publishVersion);
            // The new version must be strictly greater; an equal version is refused. A malformed
            // previous version also ends in the catch below.
            if (pv.compareTo(Version.parseVersion(previousVersion)) > 0) {
                return null;
            } else {
                return "Publish version should be greater than last published version"; //$NON-NLS-1$
            }
        } catch (IllegalArgumentException e) {
            // invalid version
            return e.getMessage();
        }
    }

}
