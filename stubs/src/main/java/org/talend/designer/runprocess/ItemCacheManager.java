// Stand-in for the studio host: finds items by id and version for the run.
package org.talend.designer.runprocess;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;

public final class ItemCacheManager {

    private ItemCacheManager() {
    }

    /** The joblet item of that id and version ("Latest" or null for the last one), or null. */
    public static JobletProcessItem getJobletProcessItem(String projectLabel, String id, String version) {
        try {
            IRepositoryViewObject object = version == null || "Latest".equals(version) //$NON-NLS-1$
                    ? ProxyRepositoryFactory.getInstance().getLastVersion(null, id)
                    : ProxyRepositoryFactory.getInstance().getSpecificVersion(id, version, true);
            return object != null && object.getProperty().getItem() instanceof JobletProcessItem
                    ? (JobletProcessItem) object.getProperty().getItem() : null;
        } catch (PersistenceException e) {
            return null;
        }
    }

    /** The stand-in keeps no cache (items are looked up in the repository each time): nothing to clear. */
    public static void clearCache() {
    }

    /** The job item of that id (the stand-in repository keeps one version of each item), or null. */
    public static org.talend.core.model.properties.ProcessItem getProcessItem(String id, String version) {
        try {
            IRepositoryViewObject object = ProxyRepositoryFactory.getInstance().getLastVersion(id);
            return object != null && object.getProperty().getItem() instanceof org.talend.core.model.properties.ProcessItem
                    ? (org.talend.core.model.properties.ProcessItem) object.getProperty().getItem() : null;
        } catch (PersistenceException e) {
            return null;
        }
    }
}
