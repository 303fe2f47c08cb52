/*
 * Static helpers that apply the same API First build-type rule to a ProcessItem: detecting the API
 * components and setting BUILD_TYPE to MICROSERVICE_BUILD_TYPE. They change only the in-memory
 * property map and never save the item.
 */
package org.talend.designer.maven.utils;

import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;

public final class ApiFirstBuildTypeUtils {

    public static final String MICROSERVICE_BUILD_TYPE = "REST_STANDALONE_MS";

    private ApiFirstBuildTypeUtils() {
    }

    /**
     * A null item or an item without a process gives false; otherwise the nodes are scanned for
     * the same three component names.
     */
    public static boolean hasApiFirstComponent(ProcessItem processItem) {
        if (processItem == null || processItem.getProcess() == null) {
            return false;
        }
        for (Object o : processItem.getProcess().getNode()) {
            if (o instanceof NodeType) {
                String name = ((NodeType) o).getComponentName();
                if ("tAPIContract".equals(name) || "tAPIOperation".equals(name)
                        || "tAPIOperationResponse".equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when it has changed the map, so the caller knows the item must be
     * persisted.
     */
    public static boolean normalizeBuildType(ProcessItem processItem) {
        // A null item makes hasApiFirstComponent return false, so this check exits before
        // getProperty is ever called on null.
        if (!hasApiFirstComponent(processItem) || processItem.getProperty() == null) {
            return false;
        }
        Object buildType = processItem.getProperty().getAdditionalProperties().get("BUILD_TYPE");
        if (MICROSERVICE_BUILD_TYPE.equals(buildType)) {
            return false;
        }
        processItem.getProperty().getAdditionalProperties().put("BUILD_TYPE", MICROSERVICE_BUILD_TYPE);
        return true;
    }
}
