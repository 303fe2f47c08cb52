// Stand-in for the studio host: finds the update kinds the plug-ins declare.
package org.talend.core.model.update.extension;

import org.talend.core.model.update.EUpdateItemType;
import org.talend.core.model.update.IUpdateItemType;

public class UpdateManagerProviderDetector {

    public static final UpdateManagerProviderDetector INSTANCE = new UpdateManagerProviderDetector();

    /** The kind of that name, among the host's kinds. */
    public IUpdateItemType getUpdateItemType(String name) {
        for (EUpdateItemType type : EUpdateItemType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
