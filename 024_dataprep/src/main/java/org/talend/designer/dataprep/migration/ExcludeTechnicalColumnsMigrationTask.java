/*
 * Migrates Java jobs so that every tDataprepIn and tDataprepRun node has an
 * EXCLUDE_TECHNICAL_COLUMNS check property. Nodes that lack it get one set to false, and nodes
 * that already have it are left unchanged. Each component name is searched in turn with the same
 * conversion, and the result reports success only when at least one node was changed.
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

public class ExcludeTechnicalColumnsMigrationTask extends AbstractJobMigrationTask {

    @Override
    public IMigrationTask.ExecutionResult execute(Item item) {
    	ProcessType processType = getProcessType(item);
    	if (getProject().getLanguage() != ECodeLanguage.JAVA) {
            return IMigrationTask.ExecutionResult.NOTHING_TO_DO;
        }

        if (processType == null) {
            return IMigrationTask.ExecutionResult.NOTHING_TO_DO;
        }
        String[] compNames = {"tDataprepIn", "tDataprepRun"};
        // Null nodes are skipped; the property is fetched again after being added because the
        // result of addNodeProperty is not kept, and its value is then set to false.
        IComponentConversion action = node -> {
            if (node == null) {
            	return;
            }
            ElementParameterType p = ComponentUtilities.getNodeProperty(node, "EXCLUDE_TECHNICAL_COLUMNS");
            if (p == null) {
                ComponentUtilities.addNodeProperty(node, "EXCLUDE_TECHNICAL_COLUMNS", "CHECK");
                ComponentUtilities.getNodeProperty(node, "EXCLUDE_TECHNICAL_COLUMNS").setValue("false");
            }
        };
        boolean modified = false;
        for (String n : compNames) {
            IComponentFilter filter = new NameComponentFilter(n);
            try {
                // The or-assignment keeps modified true once any search has changed a node.
                modified |= ModifyComponentsAction.searchAndModify(item, processType, filter, Collections.singletonList(action));
            } catch (PersistenceException e) {
                // A persistence error is reported and ends the task at once, skipping any
                // remaining component name.
                ExceptionHandler.process(e);
                return IMigrationTask.ExecutionResult.FAILURE;
            }
        }
        return modified ? IMigrationTask.ExecutionResult.SUCCESS_NO_ALERT : IMigrationTask.ExecutionResult.NOTHING_TO_DO;
    }

    @Override
    public Date getOrder() {
        // GregorianCalendar months are zero-based, so the month argument is one less than the
        // calendar month it names.
        GregorianCalendar gc = new GregorianCalendar(2024, 11, 12, 10, 0, 0);
        return gc.getTime();
    }

}
