/*
 * Migration step that gives every job containing an API First component the REST_STANDALONE_MS
 * build type. execute gets the process through the inherited getProcessType and scans its nodes
 * with hasApiFirstComponent. It then writes BUILD_TYPE into the item's additional properties,
 * saves the item and records a report entry. If saving fails, the property map is put back to its
 * earlier value so the in-memory item matches what was stored.
 */
package org.talend.designer.maven.migration.tasks;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.migration.IMigrationTask;
import org.talend.migration.MigrationReportRecorder;

/**
 *
 * Migration task to set Build Type on API First Jobs
 *
 */
public class CorrectBuildTypeForApiFirstJobMigrationTask extends AbstractDataServiceJobMigrationTask {

    private static final String REST_STANDALONE_MS = "REST_STANDALONE_MS"; //$NON-NLS-1$

    @Override
    public Date getOrder() {
        // This fixed timestamp sets where the task falls in the migration order.
        return new GregorianCalendar(2026, Calendar.SEPTEMBER, 22, 12, 0, 0).getTime();
    }

    @Override
    public ExecutionResult execute(final Item item) {
        if (item instanceof ProcessItem && item.getProperty() != null) {
            ProcessType process = getProcessType(item);
            if (process != null && hasApiFirstComponent(process)) {
                Object oldBuildType = item.getProperty().getAdditionalProperties().get("BUILD_TYPE");
                // A job that already has the target value is neither saved nor reported again;
                // null or any other value goes on to be rewritten.
                if (REST_STANDALONE_MS.equals(oldBuildType)) {
                    return ExecutionResult.NOTHING_TO_DO;
                }
                // The map is changed before save(item), so the save persists the new value.
                item.getProperty().getAdditionalProperties().put("BUILD_TYPE", REST_STANDALONE_MS);
                try {
                    save(item);
                    // The report holds the old value as a string, or null when the job had no
                    // build type before.
                    generateReportRecord(new MigrationReportRecorder(this, MigrationReportRecorder.MigrationOperationType.MODIFY, item, null, "Build Type",  oldBuildType == null ? null : oldBuildType.toString(), REST_STANDALONE_MS));
                    return ExecutionResult.SUCCESS_NO_ALERT;
                } catch (PersistenceException e) {
                    // Rolls back after a failed save: a key that was absent is removed rather than
                    // set to null, so the item returns to its earlier state.
                    if (oldBuildType == null) {
                        item.getProperty().getAdditionalProperties().remove("BUILD_TYPE");
                    } else {
                        item.getProperty().getAdditionalProperties().put("BUILD_TYPE", oldBuildType.toString());
                    }
                    ExceptionHandler.process(e);
                    return ExecutionResult.FAILURE;
                }
            } else {
                return ExecutionResult.NOTHING_TO_DO;
            }
        } else {
            return ExecutionResult.NOTHING_TO_DO;
        }
    }

    /**
     * Returns true at the first node whose component name is one of the three API names;
     * non-NodeType entries are skipped and an empty node list gives false.
     */
    private boolean hasApiFirstComponent(ProcessType process) {
        for (Object o : process.getNode()) {
            if (o instanceof NodeType) {
                String name = ((NodeType) o).getComponentName();
                if ("tAPIContract".equals(name) || "tAPIOperation".equals(name)
                        || "tAPIOperationResponse".equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return "Synchronize build types for API First Jobs"; //$NON-NLS-1$
    }

    @Override
    public void clear() {
        clearMigratedJobs();
    }

}
