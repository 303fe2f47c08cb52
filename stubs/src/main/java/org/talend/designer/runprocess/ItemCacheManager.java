// Stand-in for the studio host: finds items by id and version for the run.
package org.talend.designer.runprocess;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;

public final class ItemCacheManager {

    private ItemCacheManager() {
    }

    /** The job item of that id (the stand-in repository keeps one version of each item), or null. */
    public static ProcessItem getProcessItem(String id, String version) {
        try {
            IRepositoryViewObject object = ProxyRepositoryFactory.getInstance().getLastVersion(id);
            return object != null && object.getProperty().getItem() instanceof ProcessItem
                    ? (ProcessItem) object.getProperty().getItem() : null;
        } catch (PersistenceException e) {
            return null;
        }
    }
}
