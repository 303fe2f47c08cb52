// Stand-in for the studio host: the update manager of one job: the changes it needs.
package org.talend.core.model.update;

import java.util.List;

public interface IUpdateManager {

    List<UpdateResult> getUpdatesNeeded(IUpdateItemType type);

    /** Runs the updates of that kind. */
    default boolean update(IUpdateItemType type) {
        // This stub updates nothing; it only tells whether any update is needed.
        return !getUpdatesNeeded(type).isEmpty();
    }
}
