/*
 * Migrates job items by adding a HADOOP_VERSION parameter to every node of the listed HDFS
 * components. execute gets the item's process and, for each component name, calls searchAndModify
 * with a name filter and one UpdateHDFSComponents conversion. It combines the per-name results to
 * decide between SUCCESS_NO_ALERT and NOTHING_TO_DO. The conversion reads the node's DISTRIBUTION
 * and DB_VERSION values to choose the new parameter's value.
 */
package org.talend.designer.bigdata.repository.migration;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.components.ModifyComponentsAction;
import org.talend.core.model.components.conversions.IComponentConversion;
import org.talend.core.model.components.filters.NameComponentFilter;
import org.talend.core.model.migration.AbstractJobMigrationTask;
import org.talend.core.model.properties.Item;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.migration.IMigrationTask.ExecutionResult;

public class RemoveDistributionFromHDFSComponentsMigrationTask extends AbstractJobMigrationTask {

	private static final List<String> diHDFSComponentNameList = Arrays
			.asList("tHDFSConnection", "tHDFSCompare", "tHDFSCopy", "tHDFSDelete", "tHDFSExist", "tHDFSGet", "tHDFSInput",
					"tHDFSList", "tHDFSOutput", "tHDFSOutputRaw", "tHDFSProperties", "tHDFSPut", "tHDFSRename", "tHDFSRowCount");

	@Override
	public ExecutionResult execute(Item item) {
		ProcessType process = getProcessType(item);
		if (process == null) {
			return ExecutionResult.NOTHING_TO_DO;
		}
		boolean hdfsComponentsUpdated = false;
		for (String hdfsComponentName : diHDFSComponentNameList) {
		    try {
                // The non-short-circuit |= still searches every later name once an earlier one has
                // already matched, and the flag stays true after any match.
                hdfsComponentsUpdated |= ModifyComponentsAction.searchAndModify(item, process, new NameComponentFilter(hdfsComponentName),
                        Arrays.<IComponentConversion> asList(new UpdateHDFSComponents()));
            } catch (PersistenceException e) {
				// A persistence error returns at once, so the remaining component names are not
				// searched.
				return ExecutionResult.FAILURE;
            }
		}
		return hdfsComponentsUpdated ? ExecutionResult.SUCCESS_NO_ALERT : ExecutionResult.NOTHING_TO_DO;
	}

	private class UpdateHDFSComponents implements IComponentConversion {

		@Override
		public void transform(NodeType node) {

			// Empty defaults make a node that lacks either parameter fall through to HADOOP3.
			String distribution = "";
			String version = "";

			ElementParameterType elem;
			// If a name occurs more than once, the last value read wins.
			for (Object elemO : node.getElementParameter()) {
				elem = (ElementParameterType) elemO;
				if ("DISTRIBUTION".equals(elem.getName())) {
					distribution = elem.getValue();
				} else if ("DB_VERSION".equals(elem.getName())) {
					version = elem.getValue();
				}
			}
			ElementParameterType property = TalendFileFactory.eINSTANCE.createElementParameterType();
			property.setName("HADOOP_VERSION");
			property.setField("CLOSED_LIST");
			// Only this exact pair maps to HADOOP2. AMAZON_EMR with EMR_5_29_0 gives HADOOP2,
			// while AMAZON_EMR with any other version, or any other distribution, gives HADOOP3.
			if ("AMAZON_EMR".equals(distribution) && "EMR_5_29_0".equals(version))
			    property.setValue("HADOOP2");
			else
			    property.setValue("HADOOP3");
			node.getElementParameter().add(property);
		}

	}
	
    @Override
    public Date getOrder() {
        // GregorianCalendar months are zero-based, and the fields are read in the default time
        // zone.
        GregorianCalendar gc = new GregorianCalendar(2025, 10, 27, 0, 0, 0);
        return gc.getTime();
    }

}
