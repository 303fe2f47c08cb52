// Stand-in for the studio host: reads a big-data job's framework.
package org.talend.core.hadoop;

import org.talend.core.model.properties.Item;

public final class BigDataBasicUtil {

    private BigDataBasicUtil() {
    }

    /** The FRAMEWORK additional property of the item's property, or null. */
    public static Object getFramework(Item item) {
        if (item == null || item.getProperty() == null || item.getProperty().getAdditionalProperties() == null) {
            return null;
        }
        return item.getProperty().getAdditionalProperties().get("FRAMEWORK"); //$NON-NLS-1$
    }
}
