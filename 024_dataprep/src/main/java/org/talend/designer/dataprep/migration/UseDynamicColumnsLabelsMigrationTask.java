/*
 * Adds a USE_LABELS_FOR_DYNAMIC_COLUMNS check parameter set to "false" to each tDataprepIn and
 * tDataprepRun node of a Java job that does not yet have it. execute builds one conversion and
 * runs it through ModifyComponentsAction once per component name, combining whether anything
 * changed. getOrder returns a fixed instant built from a calendar.
 */
package org.talend.designer.dataprep.migration;

import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.language.ECodeLanguage;
import org.talend.core.model.components.ComponentUtilities;
import org.talend.core.model.components.ModifyComponentsAction;
import org.talend.core.model.components.conversions.IComponentConversion;
import org.talend.core.model.components.filters.IComponentFilter;
import org.talend.core.model.components.filters.NameComponentFilter;
import org.talend.core.model.migration.AbstractJobMigrationTask;
import org.talend.core.model.properties.Item;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.migration.IMigrationTask;

public class UseDynamicColumnsLabelsMigrationTask extends AbstractJobMigrationTask {

    public IMigrationTask.ExecutionResult execute(final Item item) {
        ProcessType process = getProcessType(item);
        // Non-Java projects and items with no process are skipped without searching.
        if (getProject().getLanguage() != ECodeLanguage.JAVA || process == null) {
            return IMigrationTask.ExecutionResult.NOTHING_TO_DO;
        }
        String[] compNames = new String[]{"tDataprepIn", "tDataprepRun"};
        IComponentConversion action = node -> {
            if (node == null) {
                return;
            }
            ElementParameterType param = ComponentUtilities.getNodeProperty(node, "USE_LABELS_FOR_DYNAMIC_COLUMNS");
            // An existing parameter keeps its value, so rerunning the task changes nothing on
            // nodes already handled.
            if (param == null) {
                ComponentUtilities.addNodeProperty(node, "USE_LABELS_FOR_DYNAMIC_COLUMNS", "CHECK");
                // addNodeProperty is given only the name and field type, so the value is set by
                // fetching the new parameter again.
                ComponentUtilities.getNodeProperty(node, "USE_LABELS_FOR_DYNAMIC_COLUMNS").setValue("false");
            }
        };
        boolean modified = false;
        for (String name : compNames) {
            IComponentFilter filter = new NameComponentFilter(name);
            try {
                // The |= keeps modified true once any search reports a change: a change for
                // tDataprepIn and none for tDataprepRun still yields true.
                modified |= ModifyComponentsAction.searchAndModify(item, process, filter, Collections.singletonList(action));
            } catch (PersistenceException e) {
                ExceptionHandler.process(e);
                // The first persistence error aborts, and any remaining name is not searched.
                return IMigrationTask.ExecutionResult.FAILURE;
            }
        }
        return modified ? IMigrationTask.ExecutionResult.SUCCESS_NO_ALERT : IMigrationTask.ExecutionResult.NOTHING_TO_DO;
    }

    public Date getOrder() {
        // GregorianCalendar counts months from zero, so the second argument is one less than the
        // calendar month.
        GregorianCalendar gc = new GregorianCalendar(2025, 10, 25, 10, 0, 0);
        return gc.getTime();
    }
}
