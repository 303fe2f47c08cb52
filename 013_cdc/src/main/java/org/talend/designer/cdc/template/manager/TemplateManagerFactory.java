/*
 * Builds a CDC template manager from a connection item's database type and the log-mode flag.
 */
package org.talend.designer.cdc.template.manager;

import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.designer.cdc.util.CDCUtils;

/**
 * Creates the template manager of a database connection.
 */
public final class TemplateManagerFactory {

    private TemplateManagerFactory() {
    }

    public static CDCTemplateManager createTemplateManager(DatabaseConnectionItem connectionItem, boolean isLogMode) {
        // The manager receives only the type and the flag, nothing else from the item.
        return new CDCTemplateManager(CDCUtils.getDBType(connectionItem), isLogMode);
    }
}
