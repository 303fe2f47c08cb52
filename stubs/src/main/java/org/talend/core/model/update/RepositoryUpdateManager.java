// Stand-in for the studio host: propagates a changed repository item to the jobs using it.
package org.talend.core.model.update;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.properties.ConnectionItem;

public final class RepositoryUpdateManager {

    private static final List<ConnectionItem> UPDATED = new ArrayList<>();

    private RepositoryUpdateManager() {
    }

    /** Records the service whose users are to be updated. */
    public static boolean updateServices(ConnectionItem item) {
        // Only recorded here; no job is updated.
        UPDATED.add(item);
        return true;
    }

    public static List<ConnectionItem> getUpdated() {
        return UPDATED;
    }
}
