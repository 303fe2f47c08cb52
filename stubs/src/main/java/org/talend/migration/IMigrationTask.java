// Stand-in for the studio host: a migration task run by the host's migration tool.
package org.talend.migration;

import java.util.Date;

public interface IMigrationTask {

    enum ExecutionResult {
        SUCCESS_WITH_ALERT,
        SUCCESS_NO_ALERT,
        SKIPPED,
        NOTHING_TO_DO,
        FAILURE
    }

    String getId();

    Date getOrder();

    String getDescription();

    void clear();
}
