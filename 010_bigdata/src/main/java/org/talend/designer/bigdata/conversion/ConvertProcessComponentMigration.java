package org.talend.designer.bigdata.conversion;

import org.talend.core.model.properties.Item;

/**
 * Migrates a component of a source process item into a target process item.
 */
public interface ConvertProcessComponentMigration {

    /**
     * Both items are supplied by the caller, and the component names say which component maps to
     * which.
     */
    void migrateComponent(String sourceComponentName, String targetComponentName, Item sourceProcess, Item targetProcess);

}
