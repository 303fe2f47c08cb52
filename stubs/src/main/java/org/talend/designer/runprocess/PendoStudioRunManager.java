// Stand-in for the studio host: the usage facts of jobs that are run or published.
package org.talend.designer.runprocess;

import java.util.LinkedHashMap;
import java.util.Map;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.IProcess2;
import org.talend.core.pendo.properties.IPendoDataProperties;

public final class PendoStudioRunManager {

    private PendoStudioRunManager() {
    }

    public static boolean isStructuredStreamingProcess(IProcess2 process) {
        return ComponentCategory.CATEGORY_4_STRUCTUREDSTREAM.getName().equals(process.getComponentsType());
    }

    /** The job's name and node count. */
    public static IPendoDataProperties buildStructuredStreamingProperties(IProcess2 process) {
        Map<String, String> properties = new LinkedHashMap<>();
        if (process != null) {
            properties.put("job", process.getName()); //$NON-NLS-1$
            properties.put("nodes", String.valueOf(process.getGraphicalNodes().size())); //$NON-NLS-1$
        }
        return () -> properties;
    }
}
