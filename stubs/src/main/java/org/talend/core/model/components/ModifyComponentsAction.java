// Stand-in for the studio host: applies conversions to the nodes a filter selects, and saves the item when one changed.
package org.talend.core.model.components;

import java.util.List;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.components.conversions.IComponentConversion;
import org.talend.core.model.components.filters.IComponentFilter;
import org.talend.core.model.properties.Item;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public final class ModifyComponentsAction {

    private ModifyComponentsAction() {
    }

    public static boolean searchAndModify(Item item, ProcessType processType, IComponentFilter filter,
            List<IComponentConversion> conversions) throws PersistenceException {
        boolean modified = false;
        for (NodeType node : processType.getNode()) {
            if (filter.accept(node)) {
                for (IComponentConversion conversion : conversions) {
                    conversion.transform(node);
                }
                modified = true;
            }
        }
        if (modified) {
            ProxyRepositoryFactory.getInstance().save(item, true);
        }
        return modified;
    }

    /** Renames the job's nodes of one component to another, and saves the item when one was renamed. */
    public static boolean searchAndRename(Item item, ProcessType processType, String oldName, String newName)
            throws PersistenceException {
        boolean modified = false;
        for (NodeType node : processType.getNode()) {
            if (oldName.equals(node.getComponentName())) {
                node.setComponentName(newName);
                modified = true;
            }
        }
        if (modified) {
            ProxyRepositoryFactory.getInstance().save(item, true);
        }
        return modified;
    }
}
