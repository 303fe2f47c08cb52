/*
 * Runs the two migration tasks that rename action components to job components on a job built in
 * memory, and checks the component names in node order after each task. A job item whose process
 * is null is reported as having nothing to do.
 */
package org.talend.designer.publish.cloud.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.migration.IMigrationTask.ExecutionResult;

import studio.host.Studio;

class RenameActionMigrationTasksTest {

    private static <T> T task(Class<T> type) {
        return type.cast(Studio.start().getExtensions("studio.host.migrationTask").stream().filter(type::isInstance)
                .findFirst().get());
    }

    /**
     * Component names in node order, so the assertions also check that renaming keeps each node in
     * place.
     */
    private static List<String> components(ProcessItem item) {
        return item.getProcess().getNode().stream().map(NodeType::getComponentName).collect(Collectors.toList());
    }

    @Test
    void actionComponentsBecomeJobComponents() {
        ProcessItem item = PublishFixture.job("migrated", "", "tActionLog", "tActionFailure", "tActionReject", "tLogRow");
        // The first task renames tActionLog and tActionFailure, leaves tActionReject and other
        // components as they are, and reports success with an alert.
        assertEquals(ExecutionResult.SUCCESS_WITH_ALERT, task(RenameActionComponentsMigrationTask.class).execute(item));
        assertEquals(List.of("tJobLog", "tJobFailure", "tActionReject", "tLogRow"), components(item));
        // The second task renames only tActionReject.
        task(RenameActionRejectComponentMigrationTask.class).execute(item);
        assertEquals(List.of("tJobLog", "tJobFailure", "tJobReject", "tLogRow"), components(item));
    }

    @Test
    void anItemWithoutJobIsLeftAlone() {
        ProcessItem item = PublishFixture.job("empty", "");
        // job() always sets a process, so it is removed here.
        item.setProcess(null);
        assertEquals(ExecutionResult.NOTHING_TO_DO, task(RenameActionComponentsMigrationTask.class).execute(item));
    }
}
