/*
 * Migrates a job item in a Java project by renaming one component type, tActionReject, to
 * tJobReject within its process model. The flow matches the sibling rename task: a missing process
 * model or a non-Java project gives NOTHING_TO_DO, a thrown exception gives FAILURE, otherwise
 * SUCCESS_WITH_ALERT.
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

public class RenameActionRejectComponentMigrationTask extends AbstractJobMigrationTask {

    @Override
    public ExecutionResult execute(final Item item) {
        final ProcessType processType = this.getProcessType(item);
        if (processType == null) {
            return ExecutionResult.NOTHING_TO_DO;
        }
        if (this.getProject().getLanguage() == ECodeLanguage.JAVA) {
            if (processType != null) {
                try {
                    ModifyComponentsAction.searchAndRename(item, processType, "tActionReject", "tJobReject");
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
        // GregorianCalendar months are zero-based; the timestamp equals the one in
        // RenameActionComponentsMigrationTask, so both tasks report the same order value.
        final GregorianCalendar gc = new GregorianCalendar(2008, 11, 12, 16, 0, 0);
        return gc.getTime();
    }

}
