package org.talend.designer.core.model.process.migration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.talend.apifirst.core.mapping.LegacyResponseMappingMigrator;
import org.talend.apifirst.core.mapping.ResponseMapping;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.components.ComponentUtilities;
import org.talend.core.model.migration.AbstractJobMigrationTask;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.migration.IMigrationTask;
import org.talend.migration.MigrationReportRecorder;

/**
 * Converts the stored response-mapping JSON of {@code tAPIOperationResponse} nodes from the legacy format to the
 * current one. Mappings that are not legacy or not valid JSON are left untouched; migration notes that need a review
 * are reported as alerts.
 */
public class ResponseMappingFormatMigrationTask extends AbstractJobMigrationTask {

	private static final Logger log = Logger.getLogger(ResponseMappingFormatMigrationTask.class);

	static final String COMPONENT_NAME = "tAPIOperationResponse";

	static final String MAPPING_PARAMETER = "RESPONSE_MAPPING_JSON";

	/**
	 * Migration outcome recorded on a {@link NodeType} whose mapping was converted. The old value is kept only to report
	 * the change; the new value is written back onto the node before this object escapes {@link #migrate(ProcessType)}.
	 */
	static final class NodeMigration {

		final NodeType node;

		final String oldValue;

		final String newValue;

		final List<String> reviewNotes;

		NodeMigration(final NodeType node, final String oldValue, final String newValue,
				final List<String> reviewNotes) {
			this.node = node;
			this.oldValue = oldValue;
			this.newValue = newValue;
			this.reviewNotes = reviewNotes;
		}
	}

	@Override
	public List<ERepositoryObjectType> getTypes() {
		return Arrays.asList(ERepositoryObjectType.PROCESS);
	}

	@Override
	public Date getOrder() {
		// This value sorts the task among the other migration tasks, so changing it changes when
		// the task runs.
		return new GregorianCalendar(2026, 9, 15, 12, 0, 0).getTime();
	}

	@Override
	public IMigrationTask.ExecutionResult execute(final Item item) {
		ProcessType process = getProcessType(item);
		if (process == null) {
			return IMigrationTask.ExecutionResult.NOTHING_TO_DO;
		}

		// migrate changes the nodes in memory before the save, which is why a failed save must put
		// the old values back.
		List<NodeMigration> migrations = migrate(process);
		if (migrations.isEmpty()) {
			return IMigrationTask.ExecutionResult.NOTHING_TO_DO;
		}

		try {
			ProxyRepositoryFactory.getInstance().save(item, true);
		} catch (PersistenceException e) {
			// Revert the in-memory change so that nothing is silently lost.
			migrations.forEach(m -> setMappingValue(m.node, m.oldValue));
			ExceptionHandler.process(e);
			return IMigrationTask.ExecutionResult.FAILURE;
		}

		// Report records are written only after a successful save, so a failed save leaves no
		// MODIFY records.
		boolean needsReview = false;
		for (NodeMigration migration : migrations) {
			generateReportRecord(new MigrationReportRecorder(this,
					MigrationReportRecorder.MigrationOperationType.MODIFY, item, migration.node,
					MAPPING_PARAMETER, migration.oldValue, migration.newValue));
			// Any review note turns the result into SUCCESS_WITH_ALERT. Each note is prefixed with
			// the node's unique name, for example "tAPIOperationResponse_1: <note>".
			for (String note : migration.reviewNotes) {
				needsReview = true;
				String message = ComponentUtilities.getNodeUniqueName(migration.node) + ": " + note;
				log.warn("API response mapping of Job '" + item.getProperty().getLabel()
						+ "' was migrated, please check: " + message);
				generateReportRecord(new MigrationReportRecorder(this, item, message));
			}
		}

		return needsReview ? IMigrationTask.ExecutionResult.SUCCESS_WITH_ALERT
				: IMigrationTask.ExecutionResult.SUCCESS_NO_ALERT;
	}

	/**
	 * Migrate every {@link #COMPONENT_NAME} node of the given process in place. The incoming FLOW_MAIN row of each node
	 * is passed to the migrator.
	 *
	 * @return the per-node outcome of every migrated mapping, empty when nothing had to be migrated
	 */
	static List<NodeMigration> migrate(final ProcessType process) {
		List<NodeMigration> migrations = new ArrayList<>();
		for (Object object : process.getNode()) {
			// Entries that are not a NodeType, and nodes of any other component, are ignored.
			if (!(object instanceof NodeType) || !COMPONENT_NAME.equals(((NodeType) object).getComponentName())) {
				continue;
			}
			NodeType node = (NodeType) object;

			NodeMigration migration = migrate(process, node);
			if (migration != null) {
				migrations.add(migration);
			}
		}
		return migrations;
	}

	private static NodeMigration migrate(final ProcessType process, final NodeType node) {
		ElementParameterType parameter = ComponentUtilities.getNodeProperty(node, MAPPING_PARAMETER);
		String oldValue = parameter == null ? null : parameter.getValue();
		// A missing parameter or a blank mapping gives no migration, so no report record is made
		// for that node.
		if (oldValue == null || oldValue.trim().isEmpty()) {
			return null;
		}

		ResponseMapping legacy;
		try {
			legacy = ResponseMapping.fromJson(oldValue);
		} catch (RuntimeException e) {
			log.warn("Response mapping of " + ComponentUtilities.getNodeUniqueName(node)
					+ " is not valid JSON and was not migrated", e);
			return null;
		}
		// Mappings already in the current format return null, so running the task again changes
		// nothing.
		if (!LegacyResponseMappingMigrator.isLegacy(legacy)) {
			return null;
		}

		LegacyResponseMappingMigrator.Result result = LegacyResponseMappingMigrator.migrate(legacy,
				findIncomingRowName(process, node));
		String newValue = result.getMapping().toJson();
		// parameter is non-null here, because a null parameter gives a null oldValue and returns
		// earlier.
		parameter.setValue(newValue);

		return new NodeMigration(node, oldValue, newValue, result.getReviewNotes());
	}

	/**
	 * Name of the incoming FLOW_MAIN row of the given node (its label, or its metaname when the label is empty), or
	 * {@code null} when there is no such connection.
	 */
	private static String findIncomingRowName(final ProcessType process, final NodeType node) {
		String uniqueName = ComponentUtilities.getNodeUniqueName(node);
		// The first incoming FLOW_MAIN connection wins. For example, label "" with metaname "row1"
		// gives "row1". If there is none, null is passed to the migrator.
		for (Object object : process.getConnection()) {
			ConnectionType connection = (ConnectionType) object;
			if (uniqueName.equals(connection.getTarget())
					&& EConnectionType.getTypeFromId(connection.getLineStyle()) == EConnectionType.FLOW_MAIN) {
				String label = connection.getLabel();
				return label == null || label.isEmpty() ? connection.getMetaname() : label;
			}
		}
		return null;
	}

	private static void setMappingValue(final NodeType node, final String value) {
		ElementParameterType parameter = ComponentUtilities.getNodeProperty(node, MAPPING_PARAMETER);
		// The null check lets the revert pass over a node whose parameter is gone instead of
		// throwing.
		if (parameter != null) {
			parameter.setValue(value);
		}
	}
}
