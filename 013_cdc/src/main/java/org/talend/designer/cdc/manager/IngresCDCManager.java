/*
 * Supplies Ingres-specific settings to the template-driven CDC manager. Schema prefixes for the
 * CDC and assist connections come from each connection's user name, passed through
 * getTrueParamValue. Column selections are quoted and aliases use AS. The trigger template gets a
 * comma-separated list of primary key column definitions, and the trigger SQL is a fixed
 * statement.
 */
package org.talend.designer.cdc.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.designer.cdc.template.model.ExVariable;
import org.talend.designer.cdc.template.utils.TemplateConstants;
import org.talend.designer.cdc.util.CDCException;
import org.talend.designer.cdc.util.CDCUtils;

public class IngresCDCManager extends CDCManagerForTemplate {

	public IngresCDCManager(DatabaseConnectionItem connectionItem) {
		super(connectionItem);
	}

	@Override
	public String getCDCSchema(boolean dot) {
		// Stays empty when the schema is null or empty, so callers prepend nothing; a schema "cdc"
		// with dot set gives "cdc.".
		String cdcSchema = "";
		String schema = CDCUtils.getSchemaForDB(getIMetadataConnection());
		if (CDCUtils.checkNotNullAndEmpty(schema)) {
			cdcSchema += schema;

			if (dot) {
				cdcSchema += ".";
			}
		}
		return cdcSchema;
	}

	@Override
	protected String getAssistSchema(boolean dot) {
		String assistSchema = "";
		// Without an assist connection item the result is the empty string.
		if (getAssistConnItem() != null) {
			DatabaseConnection assistConn = (DatabaseConnection) this.getAssistConnItem().getConnection();
			String schema = getSchemaForDB(assistConn);
			if (CDCUtils.checkNotNullAndEmpty(schema)) {
				assistSchema += schema;

				if (dot) {
					assistSchema += ".";
				}
			}
		}
		return assistSchema;
	}

	@Override
	protected boolean needQuetoForNoPkColumnSels() {
		return true;
	}

	@Override
	protected boolean needQuetoForPkColumnSels() {
		return true;
	}

	@Override
	protected String getTriggersSQL(String sourceTableName) {
		// The returned SQL is the same for every source table name.
		getTNameWithoutSchema(sourceTableName, "TRIGGER");
		return "set printrules";
	}

	@Override
	protected Map<ExVariable, String> getExVariablesForTCDCTrigger(MetadataTable table) {
		Map<ExVariable, String> exVarMap = super.getExVariablesForTCDCTrigger(table);

		StringBuffer pkeyColumnDefines = new StringBuffer();
		// Exceptions from the template manager go to ExceptionHandler, and whatever definitions
		// were collected are still joined.
		retrieveColumnSels(table, pkeyColumnDefines);
		exVarMap.put(ExVariable.PkColumnDefines, pkeyColumnDefines.toString());

		return exVarMap;
	}

	private void retrieveColumnSels(MetadataTable table, StringBuffer pkeyColumnDefines) {
		List<String> pkDefListExt = new ArrayList<>();
		try {
			// Only the primary key definition list is requested; the other outputs are passed as
			// null.
			this.getTemplateManager().retrieveColumnDefine(table, null, null, null, null, pkDefListExt, null, true);
		} catch (CDCException e) {
			ExceptionHandler.process(e);
		}

		if (pkDefListExt != null) {
			for (int i = 0; i < pkDefListExt.size(); i++) {
				String pkDef = pkDefListExt.get(i).trim();

				// Each definition after the first is preceded by a comma, a newline and the
				// indentation from getSpaces(3).
				if (i != 0) {
					pkeyColumnDefines.append(",");

					pkeyColumnDefines.append("\n");

					pkeyColumnDefines.append(TemplateConstants.getSpaces(3));
				}
				pkeyColumnDefines.append(pkDef);
			}
		}
	}

	@Override
	protected boolean shouldAddAliasAS() {
		return true;
	}

	@Override
	public String getSchemaForDB(DatabaseConnection conn) {
		// A null connection yields null; otherwise the resolved user name serves as the schema.
		if (conn != null) {
			return this.getTrueParamValue(conn, conn.getUsername());
		}
		return null;
	}

}
