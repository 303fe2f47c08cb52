/*
 * Migrates a job item by renaming components of two types to new names, for Java projects only.
 * execute reads the item's process model, applies both renames to it in turn, and reports the
 * outcome. getOrder supplies a fixed timestamp that places the task among other migrations.
 */
package org.talend.designer.components.ipaas.migration;

import java.util.Date;
import java.util.GregorianCalendar;

import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.language.ECodeLanguage;
import org.talend.core.model.components.ModifyComponentsAction;
import org.talend.core.model.migration.AbstractJobMigrationTask;
import org.talend.core.model.properties.Item;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.migration.IMigrationTask.ExecutionResult;

public class RenameActionComponentsMigrationTask extends AbstractJobMigrationTask {

    @Override
    public ExecutionResult execute(final Item item) {
        final ProcessType processType = this.getProcessType(item);
        if (processType == null) {
            return ExecutionResult.NOTHING_TO_DO;
        }
        // Projects in any other language fall through to NOTHING_TO_DO without touching the item.
        if (this.getProject().getLanguage() == ECodeLanguage.JAVA) {
            if (processType != null) {
                try {
                    ModifyComponentsAction.searchAndRename(item, processType, "tActionLog", "tJobLog");
                    ModifyComponentsAction.searchAndRename(item, processType, "tActionFailure", "tJobFailure");
                    // Reached only when both renames return without throwing; an exception from
                    // either goes to the handler and yields FAILURE instead.
                    return ExecutionResult.SUCCESS_WITH_ALERT;
                } catch (Exception e) {
                    ExceptionHandler.process(e);
                    return ExecutionResult.FAILURE;
                }
            }
        }
        return ExecutionResult.NOTHING_TO_DO;
    }

    @Override
    public Date getOrder() {
        final GregorianCalendar gc = new GregorianCalendar(2008, 11, 12, 16, 0, 0);
        return gc.getTime();
    }

}
