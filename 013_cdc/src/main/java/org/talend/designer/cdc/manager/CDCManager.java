/*
 * Abstract base of the database-specific CDC managers. It keeps the CDC connection item and the
 * state callers set before generating SQL: the assist connection item, the CDC table and the mode
 * id. Subclasses supply every SQL string through the abstract hooks, and this class runs two JDBC
 * reads with them. Each read opens a connection from the converted metadata connection with
 * createConnection, keeps it in the connection field and releases it with closeConnection in a
 * finally block. Outside those reads getConnection therefore returns null.
 */
package org.talend.designer.cdc.manager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.talend.core.model.metadata.IMetadataConnection;
import org.talend.core.model.metadata.builder.ConvertionHelper;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.designer.cdc.util.CDCException;
import org.talend.sqlbuilder.sqlcontrol.SQLResult;

/**
 * The CDC of one CDC database connection: the SQL that sets up and removes the capture of a table of the data
 * connection (the assist connection), and the reading of the captured changes.
 */
public abstract class CDCManager {

    /**
     * Source of the URL and credentials for every JDBC connection this manager opens, through
     * getIMetadataConnection.
     */
    private final DatabaseConnectionItem connectionItem;

    private DatabaseConnectionItem assistConnItem;

    private MetadataTable cdcTable;

    private String cdcModeId;

    private Connection connection;

    public CDCManager(DatabaseConnectionItem connectionItem) {
        this.connectionItem = connectionItem;
    }

    public IMetadataConnection getIMetadataConnection() {
        // Converts the item's connection again on each call, so the result is never cached here.
        return ConvertionHelper.convert(connectionItem.getConnection());
    }

    public DatabaseConnectionItem getAssistConnItem() {
        return assistConnItem;
    }

    public void setAssistConnItem(DatabaseConnectionItem assistConnItem) {
        this.assistConnItem = assistConnItem;
    }

    public MetadataTable getCDCTable() {
        return cdcTable;
    }

    public void setCDCTable(MetadataTable cdcTable) {
        this.cdcTable = cdcTable;
    }

    public String getCdcModeId() {
        return cdcModeId;
    }

    public void setCdcModeId(String cdcModeId) {
        this.cdcModeId = cdcModeId;
    }

    /** The value of a connection parameter. */
    public String getTrueParamValue(DatabaseConnection conn, String value) {
        // The base returns value as given and ignores conn.
        return value;
    }

    /** The name of the CDC object (TABLE, VIEW or TRIGGER) of a table, without schema. */
    public String getTNameWithoutSchema(String name, String tableType) {
        // A table named ORDERS with type VIEW gives VCDC_ORDERS. Any other type, null included,
        // gives TCDC_ORDERS.
        if (CDCConstants.VIEW.equals(tableType)) {
            return "VCDC_" + name; //$NON-NLS-1$
        }
        return "TCDC_" + name; //$NON-NLS-1$
    }

    public String getTableName(String name, String tableType) {
        // Plain concatenation, so any separator must already be part of the schema string: a
        // schema of CDC. with ORDERS gives CDC.TCDC_ORDERS.
        return getCDCSchema() + getTNameWithoutSchema(name, tableType);
    }

    public String checkFieldAndAddDBQuote(String field) {
        String quote = getDbQuote();
        // A null or empty quote or field comes back unchanged, so databases without a quote
        // character get bare names.
        if (quote == null || "".equals(quote) || field == null || "".equals(field)) { //$NON-NLS-1$ //$NON-NLS-2$
            return field;
        }
        StringBuilder quoted = new StringBuilder();
        // Each dot-separated part is quoted separately and the parts are joined again with dots.
        // String.split drops trailing empty parts, so a trailing dot is lost, while an empty
        // middle part, as in a..b, is still quoted.
        for (String part : field.split("\\.")) { //$NON-NLS-1$
            if (quoted.length() > 0) {
                quoted.append('.');
            }
            quoted.append(TalendTextUtils.addQuotes(part, quote));
        }
        return quoted.toString();
    }

    /** The label of a connection item, as shown to the user. */
    public String getLinkConnection(ConnectionItem item) {
        return item.getProperty().getLabel();
    }

    protected Connection createConnection() throws SQLException {
        IMetadataConnection conn = getIMetadataConnection();
        // Opens a new connection on every call and stores it in the field that getConnection and
        // closeConnection use.
        connection = DriverManager.getConnection(conn.getUrl(), conn.getUsername(), conn.getPassword());
        return connection;
    }

    protected void closeConnection() {
        if (connection != null) {
            try {
                // A failure on close is ignored, and the field is still cleared afterwards, so a
                // second call does nothing.
                connection.close();
            } catch (SQLException e) {
                // already closed
            }
            connection = null;
        }
    }

    protected Connection getConnection() {
        return connection;
    }

    /** Whether the subscriber table exists in the CDC schema. */
    public boolean isTsubscriberExist() {
        try {
            createConnection();
            // An empty schema becomes null on the next line, because JDBC getTables then does not
            // narrow by schema, whereas "" would mean tables without a schema.
            String schema = getCDCSchema(false);
            try (ResultSet tables = connection.getMetaData().getTables(null, "".equals(schema) ? null : schema, //$NON-NLS-1$
                    CDCConstants.SYS_TSUBSCRIBERS, null)) {
                // True when at least one table matches. Any SQLException, including a failure to
                // connect, makes the method return false instead of throwing.
                return tables.next();
            }
        } catch (SQLException e) {
            return false;
        } finally {
            closeConnection();
        }
    }

    /** The captured changes of a table, at most maxRows of them. */
    public SQLResult getAllChanges(MetadataTable table, int maxRows) throws SQLException {
        // The SQL is built before connecting, so if the subclass fails here no connection is
        // opened.
        String sql = getAllChangesSql(table);
        try {
            createConnection();
            try (Statement statement = connection.createStatement()) {
                // Caps the rows the driver returns. Under JDBC, 0 means no limit.
                statement.setMaxRows(maxRows);
                try (ResultSet result = statement.executeQuery(sql)) {
                    // The SQLResult is built while the result set is still open. The result set
                    // and statement close right after, and the connection in finally.
                    return new SQLResult(result, sql, maxRows);
                }
            }
        } finally {
            // Unlike isTsubscriberExist, a SQLException reaches the caller here.
            closeConnection();
        }
    }

    /**
     * The base accepts every manager, and showIfError is not used.
     */
    public boolean validManager(boolean showIfError) {
        return true;
    }

    protected boolean forbidGeneratingCDCView() {
        return false;
    }

    /**
     * The base ignores dot and returns getCDCSchema().
     */
    public String getCDCSchema(boolean dot) {
        return getCDCSchema();
    }

    public abstract String getCDCSchema();

    protected abstract String getDBMSId();

    protected abstract String getDBSystemDate();

    protected abstract String getDateType();

    protected abstract String getSQLEndChar();

    protected abstract String getDBVarChar();

    protected abstract String getDbQuote();

    public abstract String getCreateSubSQL();

    public abstract String generateDropSystemTable();

    public abstract String[] generateTCDCSQL(MetadataTable table, String subscriberName, String... options)
            throws CDCException;

    public abstract String generateInsertData(String subscriberName, MetadataTable table);

    public abstract String[] genDeleteCDCSQL(MetadataTable table, boolean delData);

    public abstract String generateDelData(String subscriberName, MetadataTable table);

    protected abstract String generateDelData(MetadataTable table);

    protected abstract String generateTCDCTableSQL(MetadataTable table);

    protected abstract String generateDropTable(MetadataTable table);

    protected abstract String generateDropView(MetadataTable table);

    public abstract String generateTCDCTriggerSQL(MetadataTable table, String... options);

    protected abstract String generateDropTrigger(MetadataTable table);

    public abstract String generateActiveTriggerSQL(MetadataTable table);

    public abstract String generateDeactiveTriggerSQL(MetadataTable table);

    public abstract String generateNewId(boolean logMode);

    public abstract String getCdcModeIdFromTable(MetadataTable table);

    protected abstract String getAllChangesSql(MetadataTable table);

    public abstract String getSchemaForDB(DatabaseConnection conn);
}
