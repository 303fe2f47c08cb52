/*
 * Supplies component names for repository items. getInputComponent and getOutputComponent return
 * null for every item and type. A joblet item's default component is the label of its property.
 */
package org.talend.designer.joblet.repository;

import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.IRepositoryComponentAgent;

public class JobletRepositoryComponentAgent implements IRepositoryComponentAgent {

    @Override
    public String getInputComponent(Item item, ERepositoryObjectType type) {
        return null;
    }

    @Override
    public String getOutputComponent(Item item, ERepositoryObjectType type) {
        return null;
    }

    @Override
    public String getDefaultComponent(Item item, ERepositoryObjectType type) {
        // Any item that is not a JobletProcessItem, including null, gets null, whatever the type
        // argument.
        if (item instanceof JobletProcessItem) {
            return item.getProperty().getLabel();
        }
        return null;
    }

}
