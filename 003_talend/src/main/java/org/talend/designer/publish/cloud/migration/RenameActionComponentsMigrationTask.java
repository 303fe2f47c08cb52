/*
 * Migration task that, for items with a process in a Java project, asks
 * ModifyComponentsAction.searchAndRename to change tActionLog to tJobLog and tActionFailure to
 * tJobFailure. Items without a process, and other project languages, yield NOTHING_TO_DO. Any
 * exception from the renames goes to ExceptionHandler and yields FAILURE.
 */
package org.talend.designer.publish.cloud.migration;

import java.util.Date;
import java.util.GregorianCalendar;

import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.language.ECodeLanguage;
import org.talend.core.model.components.ModifyComponentsAction;
import org.talend.core.model.migration.AbstractJobMigrationTask;
import org.talend.core.model.properties.Item;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.migration.IMigrationTask.ExecutionResult;

@SuppressWarnings("nls")
public class RenameActionComponentsMigrationTask extends AbstractJobMigrationTask {

    @Override
    public ExecutionResult execute(final Item item) {
        ProcessType process = getProcessType(item);
        if (process == null) { // not only job item.
            return ExecutionResult.NOTHING_TO_DO;
        }
        if (getProject().getLanguage() != ECodeLanguage.JAVA || process == null) {
            return ExecutionResult.NOTHING_TO_DO;
        } else {
            try {
                ModifyComponentsAction.searchAndRename(item, process, "tActionLog", "tJobLog");
                ModifyComponentsAction.searchAndRename(item, process, "tActionFailure", "tJobFailure");

                // Returned once both calls finish without an exception; the code does not check
                // whether any component matched.
                return ExecutionResult.SUCCESS_WITH_ALERT;

            } catch (Exception e) {
                ExceptionHandler.process(e);
                return ExecutionResult.FAILURE;
            }
        }
    }

    @Override
    public Date getOrder() {
        // GregorianCalendar months are zero-based, so 11 is the twelfth month; the instant is
        // built in the default time zone.
        GregorianCalendar gc = new GregorianCalendar(2008, 11, 12, 16, 0, 0);
        return gc.getTime();
    }

}
