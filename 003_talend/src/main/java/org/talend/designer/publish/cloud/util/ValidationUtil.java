package org.talend.designer.publish.cloud.util;

import java.util.Iterator;

import org.osgi.framework.Version;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.ui.utils.ContextTypeValidator;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.repository.utils.EmfModelUtils;

public class ValidationUtil {

    private ValidationUtil() {

    }

    /**
     * Available if it doesn't contain tESBProviderRequest/tRouteInput/tRouteOutput/tRouteFault
     * @param processItem
     * @return
     */
    public static boolean canExport(ProcessItem processItem) {
        return EmfModelUtils.getComponentsByName(processItem, "tESBProviderRequest", "tRouteInput", "tRouteOutput", "tRouteFault")
                .isEmpty();
    }

    /**
     * Available only if it contains tActionInput/tActionOutput
     * @param processItem
     * @return
     */
    public static boolean hasActionComponent(ProcessItem processItem) {
        return !EmfModelUtils.getComponentsByName(processItem, "tActionInput", "tActionOutput").isEmpty();
    }

    /**
     * It should be X.Y.Z format and greater than previous version.
     * @param publishVersion
     * @param previousVersion
     * @return error message or null if validate pass
     */
    public static String isPublishVersionValid(String publishVersion, String previousVersion) {
        // check if it has only two dots
        int dot1 = publishVersion.indexOf('.');
        // Version.parseVersion also accepts "1", "1.2" and "1.2.3.qualifier", so the dot count is
        // checked first to force exactly three parts.
        if (-1 == dot1) {
            return "Publish version format is X.Y.Z";
        }
        int dot2 = publishVersion.indexOf('.', dot1 + 1);
        if (-1 == dot2) {
            return "Publish version format is X.Y.Z";
        }

        if (-1 != publishVersion.indexOf('.', dot2 + 1)) {
            // if has another dot, invalid
            return "Publish version format is X.Y.Z";
        }

        // if has only two dots, check if all parts are numeric value
        try {
            // A non-numeric or negative part throws IllegalArgumentException, and its message is
            // returned as the error text.
            Version ver = Version.parseVersion(publishVersion);
            Version preVer = Version.parseVersion(previousVersion);
            // Parts compare numerically, so "1.10.0" is greater than "1.9.0". An equal version is
            // rejected as well.
            int result = ver.compareTo(preVer);
            if (result > 0) {
                return null;
            }
            return "Publish version should be greater than last published version";
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
    }
    
    /**
     * Validate if the default context and param has correct definition
     * e.g one context parameter is integer type, but no correct value is given, 
     * it will also caused an error when build
     *  
     * @param processItem
     * @return
     */
    public static boolean isContextValueMatch(ProcessItem processItem) {
        ContextType defaultContext = null;
        // The loop never breaks, so if several contexts share the default name, the last one wins.
        for (Object contextObj : processItem.getProcess().getContext()) {
            if (contextObj instanceof ContextType) {
                ContextType context = (ContextType) contextObj;
                String contextName = processItem.getProcess().getDefaultContext();
                if (context.getName().equals(contextName)) {
                    defaultContext = context;
                }
            }
        }
        
        // With no matching default context there is nothing to validate, so the check passes.
        if(defaultContext == null) {
            return true;
        }
        
        for(Object paramObj : defaultContext.getContextParameter()) {
            // Every parameter of the default context must be a ContextParameterType, or the cast
            // throws.
            ContextParameterType param = (ContextParameterType)paramObj;
            boolean matchType = ContextTypeValidator.isMatchType(param);
            if(!matchType) {
                return false;
            }
        }
        return true;
    }

}
