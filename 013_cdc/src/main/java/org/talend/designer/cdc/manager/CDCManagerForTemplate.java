/*
 * Generates the CDC SQL (subscriber rows, CDC table, view and triggers) by filling maps of
 * ExVariable values and handing them to a CDCTemplateManager, which renders the statement for the
 * connection's database. Values come from two sources: the CDC connection (getIMetadataConnection)
 * and an assist connection item, which is read again on every call into the assistConn field. Each
 * generate method replaces a null table with getCDCTable(). It then layers table-specific entries
 * over the map from getExVariablesForGlobal and calls the matching template method. Subclasses
 * change behaviour through protected hooks such as getTriggersStatement, shouldCastDbType and the
 * quoting flags, which return null or false here.
 */
package org.talend.designer.cdc.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Assert;
import org.talend.core.database.EDatabaseTypeName;
import org.talend.core.model.metadata.IMetadataConnection;
import org.talend.core.model.metadata.MetadataToolHelper;
import org.talend.core.model.metadata.builder.ConvertionHelper;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.builder.database.ExtractMetaDataUtils;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.core.runtime.util.RegexHelper;
import org.talend.core.utils.KeywordsValidator;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.designer.cdc.template.manager.CDCTemplateManager;
import org.talend.designer.cdc.template.manager.TemplateManagerFactory;
import org.talend.designer.cdc.template.model.EActionCDC;
import org.talend.designer.cdc.template.model.EPropertyCDC;
import org.talend.designer.cdc.template.model.ExVariable;
import org.talend.designer.cdc.template.model.InnerVariable;
import org.talend.designer.cdc.template.utils.TemplateConstants;
import org.talend.designer.cdc.util.CDCException;
import org.talend.designer.cdc.util.CDCUtils;

import orgomg.cwm.objectmodel.core.TaggedValue;

/**
 * Extends CDCManager and routes its SQL builders through the template manager. Inherited helpers
 * such as getAssistConnItem, getCDCTable, getTrueParamValue and the connection open and close
 * methods are used throughout.
 */
public class CDCManagerForTemplate extends CDCManager {

    /**
     * Created once in the constructor and asserted non-null there; every SQL builder and
     * inner-variable lookup goes through it.
     */
    private final CDCTemplateManager templateManager;

    /**
     * Assigned from the assist item's connection by getCurUsername, getAssistSchema and
     * getCurDatabase just before each of them reads it, so it holds whatever the last of those
     * calls set.
     */
    private DatabaseConnection assistConn;

    /**
     * Upper bound of the numeric table id range; its digit count, five, also fixes the zero-padded
     * width that getNewId produces.
     */
    private static final int ID_MAX = 99999;

    /**
     * Lower bound of the id range and the id used when no ids exist yet.
     */
    private static final int ID_MIN = 1;

    public CDCManagerForTemplate(DatabaseConnectionItem connectionItem) {
        super(connectionItem);
        // isLogMode() is called while the object is still being constructed. An override in a
        // subclass therefore runs before that subclass's own fields are initialised and must not
        // depend on them.
        templateManager = TemplateManagerFactory.createTemplateManager(connectionItem, isLogMode());
        // Eclipse's Assert.isNotNull throws an AssertionFailedException if the factory returned
        // null, so no manager exists without a template manager.
        Assert.isNotNull(templateManager);
    }

    public CDCTemplateManager getTemplateManager() {
        return this.templateManager;
    }

    /**
     * Fixed to false here and passed to the template factory in the constructor, so overriding it
     * changes which template manager gets created.
     */
    protected boolean isLogMode() {
        return false;
    }

    /**
     * When the TriggerOnCurrent variable reads as true, triggers go into the assist schema rather
     * than the CDC schema (see getCDCSchemaForTrigger).
     */
    protected boolean isTriggerOnCurrent() {
        String value = getTemplateManager().getCDCInnerVariable(InnerVariable.TriggerOnCurrent);
        return checkBoolean(value);
    }

    /**
     * A String goes through Boolean.valueOf, so only "true" in any letter case gives true; a
     * Boolean is unboxed, and null or any other type gives false.
     */
    private boolean checkBoolean(Object obj) {
        if (obj != null) {
            if (obj instanceof String) {
                return Boolean.valueOf((String) obj);
            } else if (obj instanceof Boolean) {
                return (Boolean) obj;
            }
        }
        return false;
    }

    /**
     * When true, activating a trigger means creating it and deactivating means dropping it,
     * instead of calling the template's activate and deactivate statements.
     */
    public boolean needRecreateTrigger() {
        String value = getTemplateManager().getCDCInnerVariable(InnerVariable.TriggerRecreation);
        return checkBoolean(value);
    }

    /**
     * Username of the assist connection, resolved through getTrueParamValue; an empty string when
     * there is no assist item.
     */
    protected String getCurUsername() {
        if (getAssistConnItem() != null) {
            assistConn = (DatabaseConnection) getAssistConnItem().getConnection();
            return getTrueParamValue(assistConn, assistConn.getUsername());
        }
        return ""; //$NON-NLS-1$

    }

    protected String getCDCUsername() {
        return getIMetadataConnection().getUsername();
    }

    /**
     * Uses the assist connection's schema from getSchemaForDB, with a trailing dot when dot is
     * true. For example, schema SALES gives "SALES." or "SALES". A null or empty schema, or a
     * missing assist item, yields an empty string with no dot added.
     */
    protected String getAssistSchema(boolean dot) {
        String assistSchema = ""; //$NON-NLS-1$
        if (getAssistConnItem() != null) {
            assistConn = (DatabaseConnection) getAssistConnItem().getConnection();
            String schema = getSchemaForDB(assistConn);
            if (CDCUtils.checkNotNullAndEmpty(schema)) {
                assistSchema = assistSchema + schema;
                if (dot) {
                    assistSchema = assistSchema + "."; //$NON-NLS-1$
                }
            }
        }
        return assistSchema;
    }

    protected String getAssistSchema() {
        return getAssistSchema(true);
    }

    /**
     * Same rule as getAssistSchema but for the CDC connection, through CDCUtils.getSchemaForDB; a
     * missing schema yields an empty string even when dot is true.
     */
    public String getCDCSchema(boolean dot) {
        String cdcSchema = ""; //$NON-NLS-1$

        String schema = CDCUtils.getSchemaForDB(getIMetadataConnection());
        if (CDCUtils.checkNotNullAndEmpty(schema)) {
            cdcSchema = cdcSchema + schema;
            if (dot) {
                cdcSchema = cdcSchema + "."; //$NON-NLS-1$
            }
        }
        return cdcSchema;
    }

    @Override
    public String getCDCSchema() {
        return getCDCSchema(true);
    }

    /**
     * Schema used for the view; it defaults to the dotted CDC schema.
     */
    protected String getCDCSchemaForView() {
        return getCDCSchema();
    }

    protected String getCDCSchemaForTrigger() {
        if (isTriggerOnCurrent()) {
            return getAssistSchema();
        }
        return getCDCSchema();
    }

    /**
     * SID of the assist connection after getTrueParamValue; an empty string when there is no
     * assist item or the SID is null or empty.
     */
    protected String getCurDatabase() {
        if (getAssistConnItem() != null) {
            assistConn = (DatabaseConnection) getAssistConnItem().getConnection();
            String sid = getTrueParamValue(assistConn, assistConn.getSID());
            if (CDCUtils.checkNotNullAndEmpty(sid)) {
                return sid;
            }
        }
        return "";
    }

    protected String getCDCDatabase() {
        // A null or empty database name on the CDC connection is returned as an empty string.
        String db = getIMetadataConnection().getDatabase();
        if (CDCUtils.checkNotNullAndEmpty(db)) {
            return db;
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * This override and the ones after it take the DBMS id, system date expression, date type,
     * statement terminator, varchar type and quote character from the template manager rather than
     * the base class.
     */
    @Override
    protected String getDBMSId() {
        return getTemplateManager().getDbmsId();
    }

    @Override
    protected String getDBSystemDate() {
        return getTemplateManager().getCDCInnerVariable(InnerVariable.SystemDate);
    }

    @Override
    protected String getDateType() {
        return getTemplateManager().getCDCInnerVariable(InnerVariable.DateType);
    }

    @Override
    protected String getSQLEndChar() {
        return getTemplateManager().getCDCInnerVariable(InnerVariable.SQLEndChar);
    }

    @Override
    protected String getDBVarChar() {
        return getTemplateManager().getCDCInnerVariable(InnerVariable.DBVarChar);
    }

    @Override
    protected String getDbQuote() {
        return getTemplateManager().getDbQuote();
    }

    @Override
    public String getCreateSubSQL() {
        // Create and drop of the subscriber system table share the same global variables and
        // differ only in the EActionCDC passed.
        return getTemplateManager().generateTSubTableSQL(getExVariablesForTSubTableSQL(), EActionCDC.CREATE);
    }

    @Override
    public String generateDropSystemTable() {
        return getTemplateManager().generateTSubTableSQL(getExVariablesForTSubTableSQL(), EActionCDC.DROP);
    }

    /*
     * generate subscriber insert, CDC table, view and trigger sql
     */
    @Override
    public String[] generateTCDCSQL(MetadataTable table, String subscriberName, String... options) throws CDCException {
        // A null table falls back to getCDCTable(); every generator in this class that accepts a
        // table does the same, except the subscriber-data builders.
        if (table == null) {
            table = getCDCTable();
        }
        // These lists start empty and are passed to retrieveColumnDefine, together with nulls for
        // the slots not needed. Their contents then feed the table builder (pkDefListExt), the
        // view builder (pkList, noPKList, noPkDefList) and the trigger builder (pkList).
        List<String> pkList = new ArrayList<String>();
        List<String> noPKList = new ArrayList<String>();
        List<String> pkDefListExt = new ArrayList<String>();
        List<String> noPkDefList = new ArrayList<String>();
        getTemplateManager().retrieveColumnDefine(table, pkList, noPKList, null, noPkDefList, pkDefListExt, null, true);
        // Array order: subscriber insert, CDC table create, view create, trigger create.
        String[] sql = new String[4];
        sql[0] = generateInsertData(subscriberName, table);
        sql[1] = generateTCDCTableSQL(table, pkDefListExt);
        sql[2] = generateTCDCViewSQL(table, pkList, noPKList, noPkDefList);
        sql[3] = generateTCDCTriggerSQL(table, pkList, options);
        return sql;
    }

    @Override
    public String generateInsertData(String subscriberName, MetadataTable table) {
        // SubscriberName enters the map only when subscriberName is non-null.
        Map<ExVariable, String> exVarMap = getExVariablesForTSubDataInsert(subscriberName, table);
        return getTemplateManager().generateTSubDataInsert(exVarMap);
    }

    /*
     * drop the CDC trigger, view and table if delData is false; otherwise also delete the subscriber data first. In
     * log mode delData depends on whether the subscriber table exists.
     */
    @Override
    public String[] genDeleteCDCSQL(MetadataTable table, boolean delData) {
        if (table == null) {
            table = getCDCTable();
        }
        // getAssistConnItem() is dereferenced without a check, so this method requires an assist
        // connection item.
        boolean logMode = CDCUtils.isConnectionInLogMode(getAssistConnItem().getConnection());
        if (logMode) {
            // In log mode the caller's delData is ignored and replaced by whether the subscriber
            // table exists.
            delData = isTsubscriberExist();
        }
        // With delData, the subscriber delete comes first, followed by the trigger, view and table
        // drops. Without it, the array holds only the three drops in the same order.
        if (delData) {
            String[] sql = new String[4];
            sql[0] = generateDelData(table);
            sql[1] = generateDropTrigger(table);
            sql[2] = generateDropView(table);
            sql[3] = generateDropTable(table);
            return sql;
        } else {
            String[] sql = new String[3];
            sql[0] = generateDropTrigger(table);
            sql[1] = generateDropView(table);
            sql[2] = generateDropTable(table);
            return sql;
        }
    }

    @Override
    public String generateDelData(String subscriberName, MetadataTable table) {
        return getTemplateManager().generateTSubDataDelete(getExVariablesForTSubDataDelete(subscriberName, table));
    }

    @Override
    protected String generateDelData(MetadataTable table) {
        // A null subscriber keeps SubscriberName out of the variable map, as
        // getExVariablesForTSubData only adds it when non-null.
        return generateDelData(null, table);
    }

    protected String generateTCDCTableSQL(MetadataTable table, List<String> pkDefList) {
        if (table == null) {
            table = getCDCTable();
        }
        Map<ExVariable, String> exVariables = getExVariablesForTCDCTableCreate(table, pkDefList);
        return getTemplateManager().generateTCDCTableCreate(exVariables);
    }

    @Override
    protected String generateTCDCTableSQL(MetadataTable table) {
        // With null key definitions, PkColumnDefines is stored as an empty string.
        return generateTCDCTableSQL(table, null);
    }

    @Override
    protected String generateDropTable(MetadataTable table) {
        if (table == null) {
            table = getCDCTable();
        }
        Map<ExVariable, String> exVariables = getExVariablesForTCDCTable(table);
        return getTemplateManager().generateTCDCTableDrop(exVariables);
    }

    protected String generateTCDCViewSQL(MetadataTable table, List<String> pkList, List<String> noPKList, List<String> noPkDefList) {
        if (table == null) {
            table = getCDCTable();
        }
        Map<ExVariable, String> exVariables = getExVariablesForTCDCViewCreate(table, pkList, noPKList, noPkDefList);
        return getTemplateManager().generateTCDCViewCreate(exVariables);
    }

    protected String generateTCDCViewSQL(MetadataTable table) {
        // With null column lists, every column selection, join and group variable is stored as an
        // empty string.
        return generateTCDCViewSQL(table, null, null, null);
    }

    @Override
    protected String generateDropView(MetadataTable table) {
        if (table == null) {
            table = getCDCTable();
        }
        return getTemplateManager().generateTCDCViewDrop(getExVariablesForTCDCView(table));
    }

    public String generateTCDCTriggerSQL(MetadataTable table, List<String> pkList, String... options) {
        if (table == null) {
            table = getCDCTable();
        }
        Map<ExVariable, String> exVariables = getExVariablesForTCDCTriggerCreate(table);
        // Trigger variables come from getExVariablesForTCDCTriggerCreate; the table, key list and
        // options go to the template alongside them.
        return getTemplateManager().generateTCDCTriggerCreate(exVariables, table, pkList, options);
    }

    @Override
    public String generateTCDCTriggerSQL(MetadataTable table, String... options) {
        return generateTCDCTriggerSQL(table, null, options);
    }

    @Override
    protected String generateDropTrigger(MetadataTable table) {
        if (table == null) {
            table = getCDCTable();
        }
        // In recreation mode, a table whose CDC is not activated is treated as having no trigger,
        // and an empty string replaces the drop statement.
        if (needRecreateTrigger() && !table.isActivatedCDC()) {
            return ""; //$NON-NLS-1$
        }
        // The options are the trigger kinds found in the database by getTriggerOptions, which is
        // null unless getTriggersSQL is overridden.
        return getTemplateManager().generateTCDCTriggerDrop(getExVariablesForTCDCTriggerDrop(table), getTriggerOptions(table));
    }

    @Override
    public String generateActiveTriggerSQL(MetadataTable table) {
        if (table == null) {
            table = getCDCTable();
        }
        if (needRecreateTrigger()) {
            // Here null is the only argument after the table, so overload resolution picks
            // generateTCDCTriggerSQL(MetadataTable, String...) with a null options array.
            return generateTCDCTriggerSQL(table, null);
        }
        return getTemplateManager().generateTCDCTriggerActive(getExVariablesForTCDCTriggerActiveAndDeactive(table),
                getTriggerOptions(table));
    }

    @Override
    public String generateDeactiveTriggerSQL(MetadataTable table) {
        if (table == null) {
            table = getCDCTable();
        }
        if (needRecreateTrigger()) {
            // Deactivating in recreation mode is a drop, which is empty for a table that is not
            // activated.
            return generateDropTrigger(table);
        }
        return getTemplateManager().generateTCDCTriggerDeactive(getExVariablesForTCDCTriggerActiveAndDeactive(table),
                getTriggerOptions(table));
    }

    // return the trigger option names (I, U, D) of the triggers found in the database
    public String[] getTriggerOptions(MetadataTable table) {
        // The database-side name is the SYSTEM_TABLE_NAME tag when present, otherwise the table's
        // source name. The lookup runs only when getTriggersSQL returns non-null, which never
        // happens in this class, so the result is null here unless a subclass overrides that
        // method.
        if (table != null) {
            TaggedValue tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_NAME", table.getTaggedValue()); //$NON-NLS-1$
            String sourceTableName = null;
            if (tv != null) {
                sourceTableName = tv.getValue();
            } else {
                sourceTableName = table.getSourceName();
            }
            String sql = getTriggersSQL(sourceTableName);
            if (sql != null) {
                return retrieveTriggersFromDB(sourceTableName);
            }
        }
        return null;

    }

    /**
     * A null result disables the trigger lookup in getTriggerOptions.
     */
    protected String getTriggersSQL(String sourceTableName) {
        return null;
    }

    /**
     * The statement's first column must hold trigger names; a null statement skips the query in
     * retrieveTriggersFromDB and leaves an empty option list.
     */
    protected PreparedStatement getTriggersStatement(String sourceTableName) throws SQLException {
        return null;
    }

    /**
     * Maps a bare trigger suffix to the EPropertyCDC name of the I, U or D trigger. The suffix is
     * compared, ignoring case, with the three TriggerSuffix inner variables in InnerVariable
     * declaration order. The first match wins, and null means nothing matched.
     */
    protected String getInnerSuffixVar(String suffix) {
        for (InnerVariable var : InnerVariable.values()) {
            if (var == InnerVariable.TriggerSuffix_I || var == InnerVariable.TriggerSuffix_U
                    || var == InnerVariable.TriggerSuffix_D) {
                String varValue = getTemplateManager().getCDCInnerVariable(var);
                if (varValue != null && varValue.equalsIgnoreCase(suffix)) {
                    switch (var) {
                    case TriggerSuffix_I:
                        return EPropertyCDC.TRIGGER_I.getName();
                    case TriggerSuffix_U:
                        return EPropertyCDC.TRIGGER_U.getName();
                    case TriggerSuffix_D:
                        return EPropertyCDC.TRIGGER_D.getName();
                    default:
                        break;
                    }
                }
            }
        }
        return null;
    }

    protected String[] retrieveTriggersFromDB(String sourceTableName) {
        return retrieveTriggersFromDB(sourceTableName, false);
    }

    protected String[] retrieveTriggersFromDB(String sourceTableName, boolean assistAlways) {
        if (sourceTableName != null) {
            List<String> triggers = new ArrayList<String>();
            ExtractMetaDataUtils extractMeta = ExtractMetaDataUtils.getInstance();
            try {
                extractMeta.closeConnection(true);
                // With no assist item and assistAlways false, the inherited createConnection() is
                // used. Otherwise ExtractMetaDataUtils opens a connection from the assist
                // connection converted to an IMetadataConnection.
                if ((getAssistConnItem() == null) && !assistAlways) {
                    createConnection();
                } else {
                    IMetadataConnection linkMetadataConn = ConvertionHelper.convert(getAssistConnItem().getConnection());
                    extractMeta.getConnection(linkMetadataConn.getDbType(), linkMetadataConn.getUrl(), linkMetadataConn
                            .getUsername(), linkMetadataConn.getPassword(), linkMetadataConn.getDatabase(), linkMetadataConn
                            .getSchema(), linkMetadataConn.getDriverClass(), linkMetadataConn.getDriverJarPath(),
                            linkMetadataConn.getDbVersionString(), linkMetadataConn.getAdditionalParams(), linkMetadataConn
                                    .isSupportNLS());
                }
                PreparedStatement preparedStatment = null;
                preparedStatment = getTriggersStatement(sourceTableName);
                if (preparedStatment != null) {
                    // The query gets the ExtractMetaDataUtils statement timeout, and null trigger
                    // names are skipped.
                    extractMeta.setQueryStatementTimeout(preparedStatment);
                    ResultSet executeQuery = preparedStatment.executeQuery();
                    while (executeQuery.next()) {
                        String triggerName = executeQuery.getString(1);
                        if (triggerName != null) {
                            triggers.add(triggerName);
                        }
                    }
                    executeQuery.close();
                    preparedStatment.close();
                }
            } catch (SQLException e) {
                // Any SQLException makes the whole result null rather than a partial list; the
                // finally block calls closeConnection() either way.
                triggers = null;
            } finally {
                closeConnection();
            }
            if (triggers != null) {
                List<String> options = new ArrayList<String>();
                for (String triggerName : triggers) {
                    // Every occurrence of the base name from preProcessTriggerName is removed,
                    // matched literally and ignoring case. Underscores then become spaces and the
                    // ends are trimmed, leaving the suffix. For example, if the base were
                    // ORDERS_TRG, a trigger orders_trg_INS would become "INS", which counts only
                    // if it equals a suffix variable ignoring case. A suffix containing an inner
                    // underscore would end up with a space in it.
                    triggerName = Pattern.compile(preProcessTriggerName(sourceTableName),
                            Pattern.CASE_INSENSITIVE | Pattern.LITERAL).matcher(
                            triggerName).replaceAll(Matcher.quoteReplacement("")); //$NON-NLS-1$
                    triggerName = triggerName.replace('_', ' ');
                    triggerName = triggerName.trim();
                    String suffixVar = getInnerSuffixVar(triggerName);
                    if (suffixVar != null) {
                        options.add(suffixVar);
                    }
                }
                // Triggers whose suffix is not recognised are left out, so a successful lookup may
                // return an empty array.
                return options.toArray(new String[0]);
            }
        }
        return null;
    }

    /**
     * The result is used as a literal pattern that retrieveTriggersFromDB strips from each trigger
     * name found.
     */
    protected String preProcessTriggerName(String sourceTableName) {
        return getTNameWithoutSchema(sourceTableName, "TRIGGER"); //$NON-NLS-1$
    }

    /**
     * These variables are common to every template: names from the assist connection (CurUsername,
     * CurDatabase, Schema variants) and from the CDC connection (CDC variants). Each schema
     * appears in three forms: the dotted schema through checkAndAddDotForSchema, the same dotted
     * text through checkString only (NoQuote), and the schema without the dot (Only).
     */
    protected Map<ExVariable, String> getExVariablesForGlobal() {
        Map<ExVariable, String> exVarMap = new HashMap<ExVariable, String>();
        exVarMap.put(ExVariable.CurUsername, getTemplateManager().checkString(getCurUsername()));
        exVarMap.put(ExVariable.CurDatabase, getTemplateManager().checkFieldAndAddDBQuote(getCurDatabase()));
        exVarMap.put(ExVariable.Schema, getTemplateManager().checkAndAddDotForSchema(getAssistSchema()));
        exVarMap.put(ExVariable.SchemaNoQuote, getTemplateManager().checkString(getAssistSchema()));
        exVarMap.put(ExVariable.SchemaOnly, getTemplateManager().checkString(getAssistSchema(false)));

        exVarMap.put(ExVariable.CDCUsername, getTemplateManager().checkString(getCDCUsername()));
        exVarMap.put(ExVariable.CDCDatabase, getTemplateManager().checkFieldAndAddDBQuote(getCDCDatabase()));
        exVarMap.put(ExVariable.CDCSchema, getTemplateManager().checkAndAddDotForSchema(getCDCSchema()));
        exVarMap.put(ExVariable.CDCSchemaNoQuote, getTemplateManager().checkString(getCDCSchema()));
        exVarMap.put(ExVariable.CDCSchemaOnly, getTemplateManager().checkString(getCDCSchema(false)));

        return exVarMap;
    }

    protected Map<ExVariable, String> getExVariablesForTSubTableSQL() {
        return getExVariablesForGlobal();
    }

    /**
     * Adds the source table name and, only when each tag exists, the system table, system schema
     * and watched schema. A missing tag leaves its key absent rather than empty, and a null table
     * yields just the global map.
     */
    protected Map<ExVariable, String> getExVariablesForTCDCTable(MetadataTable table) {
        Map<ExVariable, String> exVarMap = getExVariablesForGlobal();
        if (table != null) {
            exVarMap.put(ExVariable.SourceTableName, getTemplateManager().checkString(table.getSourceName()));
            TaggedValue tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_NAME", table.getTaggedValue()); //$NON-NLS-1$
            if (tv != null) {
                exVarMap.put(ExVariable.TALEND_CDC_SYSTEM_TABLE, getTemplateManager().checkString(tv.getValue()));
            }
            tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_SCHEMA", table.getTaggedValue()); //$NON-NLS-1$
            if (tv != null) {
                exVarMap.put(ExVariable.TALEND_CDC_SYSTEM_SCHEMA, getTemplateManager().checkString(tv.getValue()));
            }
            tv = TaggedValueHelper.getTaggedValue("TABLE_SCHEMA", table.getTaggedValue()); //$NON-NLS-1$
            if (tv != null) {
                exVarMap.put(ExVariable.TALEND_CDC_SCHEMA_TO_WATCH, getTemplateManager().checkString(tv.getValue()));
            }
        }
        return exVarMap;
    }

    /**
     * Joins the trimmed key definitions with a comma, a newline and the
     * TemplateConstants.getSpaces(3) indent. For example, "ID INT " and "CODE CHAR(2)" become "ID
     * INT," then a new indented line "CODE CHAR(2)". Null or empty input gives an empty string,
     * which is still stored under PkColumnDefines.
     */
    protected Map<ExVariable, String> getExVariablesForTCDCTableCreate(MetadataTable table, List<String> pkDefs) {
        Map<ExVariable, String> exVarMap = getExVariablesForTCDCTable(table);
        StringBuffer pkeyColumnDefines = new StringBuffer();
        if (pkDefs != null) {
            for (int i = 0; i < pkDefs.size(); ++i) {
                String str = pkDefs.get(i).trim();
                if (i != 0) {
                    pkeyColumnDefines.append(",");//$NON-NLS-1$
                    pkeyColumnDefines.append("\n"); //$NON-NLS-1$
                    pkeyColumnDefines.append(TemplateConstants.getSpaces(3));
                }
                pkeyColumnDefines.append(str);
            }
        }
        exVarMap.put(ExVariable.PkColumnDefines, pkeyColumnDefines.toString());
        return exVarMap;
    }

    /**
     * Unlike the other table builders, this one needs a non-null table, because the table's source
     * name and tags are read directly.
     */
    protected Map<ExVariable, String> getExVariablesForTSubData(String subscriberName, MetadataTable table) {
        Map<ExVariable, String> exVarMap = getExVariablesForGlobal();
        if (subscriberName != null) {
            exVarMap.put(ExVariable.SubscriberName, getTemplateManager().checkString(subscriberName));
        }
        exVarMap.put(ExVariable.SourceTableName, getTemplateManager().checkString(table.getSourceName()));
        TaggedValue tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_NAME", table.getTaggedValue()); //$NON-NLS-1$
        if (tv != null) {
            exVarMap.put(ExVariable.TALEND_CDC_SYSTEM_TABLE, getTemplateManager().checkString(tv.getValue()));
        }
        tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_SCHEMA", table.getTaggedValue()); //$NON-NLS-1$
        if (tv != null) {
            exVarMap.put(ExVariable.TALEND_CDC_SYSTEM_SCHEMA, getTemplateManager().checkString(tv.getValue()));
        }
        tv = TaggedValueHelper.getTaggedValue("TABLE_SCHEMA", table.getTaggedValue()); //$NON-NLS-1$
        if (tv != null) {
            exVarMap.put(ExVariable.TALEND_CDC_SCHEMA_TO_WATCH, getTemplateManager().checkString(tv.getValue()));
        }
        return exVarMap;
    }

    protected Map<ExVariable, String> getExVariablesForTSubDataDelete(String subscriberName, MetadataTable table) {
        return getExVariablesForTSubData(subscriberName, table);
    }

    protected Map<ExVariable, String> getExVariablesForTSubDataInsert(String subscriberName, MetadataTable table) {
        return getExVariablesForTSubData(subscriberName, table);
    }

    /**
     * SchemaForView is always set. The table entries mirror getExVariablesForTCDCTable, with
     * Schema written again as the same dotted assist schema.
     */
    protected Map<ExVariable, String> getExVariablesForTCDCView(MetadataTable table) {
        Map<ExVariable, String> exVarMap = getExVariablesForGlobal();
        exVarMap.put(ExVariable.SchemaForView, getTemplateManager().checkAndAddDotForSchema(getCDCSchemaForView()));
        if (table != null) {
            exVarMap.put(ExVariable.Schema, getTemplateManager().checkAndAddDotForSchema(getAssistSchema()));
            exVarMap.put(ExVariable.SourceTableName, getTemplateManager().checkString(table.getSourceName()));
            TaggedValue tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_NAME", table.getTaggedValue()); //$NON-NLS-1$
            if (tv != null) {
                exVarMap.put(ExVariable.TALEND_CDC_SYSTEM_TABLE, getTemplateManager().checkString(tv.getValue()));
            }
            tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_SCHEMA", table.getTaggedValue()); //$NON-NLS-1$
            if (tv != null) {
                exVarMap.put(ExVariable.TALEND_CDC_SYSTEM_SCHEMA, getTemplateManager().checkString(tv.getValue()));
            }
            tv = TaggedValueHelper.getTaggedValue("TABLE_SCHEMA", table.getTaggedValue()); //$NON-NLS-1$
            if (tv != null) {
                exVarMap.put(ExVariable.TALEND_CDC_SCHEMA_TO_WATCH, getTemplateManager().checkString(tv.getValue()));
            }
        }
        return exVarMap;
    }

    /**
     * Builds the column fragments the view template needs from the key and non-key column names,
     * prefixed with the AliasSrc and AliasTarg inner variables.
     */
    protected Map<ExVariable, String> getExVariablesForTCDCViewCreate(MetadataTable table, List<String> pkList,
            List<String> noPKList, List<String> noPkDefList) {
        Map<ExVariable, String> exVarMap = getExVariablesForTCDCView(table);
        String aliasSrc = getTemplateManager().getCDCInnerVariable(InnerVariable.AliasSrc);
        String aliasTarg = getTemplateManager().getCDCInnerVariable(InnerVariable.AliasTarg);
        StringBuffer pkColumnSels = new StringBuffer();
        StringBuffer pkColumnEqualDefs = new StringBuffer();
        StringBuffer pkColumnGroupRefs = new StringBuffer();
        if (pkList != null) {
            // Example with aliases s and t and keys ID and CODE: PkColumnSels lists s.ID and
            // s.CODE each followed by a gap and its output name, one per line. PkColumnEqualDefs
            // becomes "s.ID=t.ID AND s.CODE=t.CODE", and PkColumnGroupRefs lists s.ID and s.CODE
            // comma-separated, each preceded by getSpaces(1).
            for (int i = 0; i < pkList.size(); ++i) {
                String str = pkList.get(i).trim();
                if (i != 0) {
                    pkColumnSels.append(",");//$NON-NLS-1$
                    pkColumnSels.append("\n"); //$NON-NLS-1$
                    pkColumnSels.append(TemplateConstants.getSpaces(2));
                    pkColumnGroupRefs.append(","); //$NON-NLS-1$
                }
                pkColumnSels.append(aliasSrc);
                pkColumnSels.append("."); //$NON-NLS-1$
                pkColumnSels.append(str);

                pkColumnSels.append(TemplateConstants.getSpaces(2));
                if (shouldAddAliasAS()) {
                    pkColumnSels.append("AS"); //$NON-NLS-1$
                    pkColumnSels.append(TemplateConstants.getSpaces(2));
                }

                // Output name: kept exactly as given when the quoting flag is true. Otherwise the
                // quotes from getDbQuote are removed when the bare name is not an SQL keyword and
                // is a valid column name, and kept otherwise.
                if (needQuetoForPkColumnSels()) {
                    pkColumnSels.append(str);
                } else if (!KeywordsValidator.isSqlKeyword(TalendTextUtils.removeQuotes(str, getDbQuote()))
                        && MetadataToolHelper.isValidColumnName(TalendTextUtils.removeQuotes(str, getDbQuote()))) {
                    pkColumnSels.append(TalendTextUtils.removeQuotes(str, getDbQuote()));
                } else {
                    pkColumnSels.append(str);
                }

                pkColumnEqualDefs.append(aliasSrc);
                pkColumnEqualDefs.append("."); //$NON-NLS-1$
                pkColumnEqualDefs.append(str);
                pkColumnEqualDefs.append("="); //$NON-NLS-1$
                pkColumnEqualDefs.append(aliasTarg);
                pkColumnEqualDefs.append("."); //$NON-NLS-1$
                pkColumnEqualDefs.append(str);
                // AND joins the conditions after every key except the last. For the two Oracle
                // types, "(+)" is also written after each of those conditions, e.g. "s.ID=t.ID (+)
                // AND s.CODE=t.CODE", so the last condition never gets it.
                if (i < (pkList.size() - 1)) {
                    pkColumnEqualDefs.append(" ");
                    EDatabaseTypeName dbType = getTemplateManager().getDbType();
                    if (dbType == EDatabaseTypeName.ORACLEFORSID || dbType == EDatabaseTypeName.ORACLESN) {
                        pkColumnEqualDefs.append("(+)");
                        pkColumnEqualDefs.append(" ");
                    }

                    pkColumnEqualDefs.append("AND");
                    pkColumnEqualDefs.append(" ");
                }
                pkColumnGroupRefs.append(TemplateConstants.getSpaces(1));
                pkColumnGroupRefs.append(aliasSrc);
                pkColumnGroupRefs.append("."); //$NON-NLS-1$
                pkColumnGroupRefs.append(str);
            }
        }

        // The NoAlias form deletes every "aliasSrc." prefix and every newline, using a regex
        // alternation in which RegexHelper.quotemeta escapes the alias text. It is taken before
        // the trailing comma below is added, so it never ends with that comma.
        String pkColumnSelsNoAlias = pkColumnSels.toString();
        String pattern = RegexHelper.quotemeta(aliasSrc + ".") + "|" + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
        pkColumnSelsNoAlias = pkColumnSelsNoAlias.replaceAll(pattern, ""); //$NON-NLS-1$

        StringBuffer noPkColumnSels = new StringBuffer();
        StringBuffer noPkColumnGroupRefs = new StringBuffer();
        if (noPKList != null) {
            // PkColumnSels gets a trailing comma when non-key columns exist, so NoPkColumnSels can
            // follow it directly in the template.
            if (noPKList.size() > 0) {
                pkColumnSels.append(","); //$NON-NLS-1$
            }
            for (int i = 0; i < noPKList.size(); ++i) {
                boolean needChangeSql = false;
                String str = noPKList.get(i).trim();
                // noPkDefList is read at the same index as noPKList, so when it is non-empty it
                // must be at least as long. An empty list means no column is cast.
                if (noPkDefList.size() > 0) {
                    needChangeSql = shouldCastDbType(noPkDefList.get(i).trim());
                }

                if (i != 0) {
                    noPkColumnSels.append(","); //$NON-NLS-1$
                    noPkColumnSels.append("\n"); //$NON-NLS-1$
                    noPkColumnSels.append(TemplateConstants.getSpaces(2));
                }

                // Columns flagged by shouldCastDbType are selected as CAST(t.col AS NVARCHAR(MAX))
                // AS followed by the output name. Their group reference below uses the same cast
                // expression.
                if (needChangeSql) {
                    noPkColumnSels.append("CAST("); //$NON-NLS-1$
                    noPkColumnSels.append(aliasTarg);
                    noPkColumnSels.append("."); //$NON-NLS-1$
                    noPkColumnSels.append(str);
                    noPkColumnSels.append(TemplateConstants.getSpaces(1));
                    noPkColumnSels.append("AS NVARCHAR(MAX)) AS "); //$NON-NLS-1$
                } else {
                    noPkColumnSels.append(aliasTarg);
                    noPkColumnSels.append("."); //$NON-NLS-1$
                    noPkColumnSels.append(str);

                    noPkColumnSels.append(TemplateConstants.getSpaces(2));

                }
                if (shouldAddAliasAS()) {
                    noPkColumnSels.append("AS"); //$NON-NLS-1$
                    noPkColumnSels.append(TemplateConstants.getSpaces(2));
                }
                if (needQuetoForNoPkColumnSels()) {
                    noPkColumnSels.append(str);
                } else if (!KeywordsValidator.isSqlKeyword(TalendTextUtils.removeQuotes(str, getDbQuote()))
                        && MetadataToolHelper.isValidColumnName(TalendTextUtils.removeQuotes(str, getDbQuote()))) {
                    noPkColumnSels.append(TalendTextUtils.removeQuotes(str, getDbQuote()));
                } else {
                    noPkColumnSels.append(str);
                }

                // Every non-key group reference starts with a comma, so NoPkColumnGroupRefs can be
                // appended right after PkColumnGroupRefs.
                noPkColumnGroupRefs.append(","); //$NON-NLS-1$
                noPkColumnGroupRefs.append(TemplateConstants.getSpaces(1));
                if (needChangeSql) {
                    noPkColumnGroupRefs.append("CAST("); //$NON-NLS-1$
                    noPkColumnGroupRefs.append(aliasTarg);
                    noPkColumnGroupRefs.append("."); //$NON-NLS-1$
                    noPkColumnGroupRefs.append(str);
                    noPkColumnGroupRefs.append(TemplateConstants.getSpaces(1));
                    noPkColumnGroupRefs.append("AS NVARCHAR(MAX)) "); //$NON-NLS-1$
                } else {
                    noPkColumnGroupRefs.append(aliasTarg);
                    noPkColumnGroupRefs.append("."); //$NON-NLS-1$
                    noPkColumnGroupRefs.append(str);
                }

            }
        }
        exVarMap.put(ExVariable.PkColumnSels, pkColumnSels.toString());
        exVarMap.put(ExVariable.NoPkColumnSels, noPkColumnSels.toString());
        exVarMap.put(ExVariable.PkColumnSelsNoAlias, pkColumnSelsNoAlias);
        exVarMap.put(ExVariable.PkColumnEqualDefs, pkColumnEqualDefs.toString());
        exVarMap.put(ExVariable.PkColumnGroupRefs, pkColumnGroupRefs.toString());
        exVarMap.put(ExVariable.NoPkColumnGroupRefs, noPkColumnGroupRefs.toString());
        String pkColumnGroupRefsNoAlias = pkColumnGroupRefs.toString();
        // The same alias-and-newline pattern strips PkColumnGroupRefs; e.g. " s.ID, s.CODE"
        // becomes " ID, CODE".
        pkColumnGroupRefsNoAlias = pkColumnGroupRefsNoAlias.replaceAll(pattern, ""); //$NON-NLS-1$
        exVarMap.put(ExVariable.PkColumnGroupRefsNoAlias, pkColumnGroupRefsNoAlias.toString());
        return exVarMap;
    }

    /**
     * Decides, from a non-key column definition, whether the view casts that column to
     * NVARCHAR(MAX); false keeps every column as it is.
     */
    protected boolean shouldCastDbType(String noPkDefString) {
        return false;
    }

    /**
     * When true, AS is written between each selected column and its output name.
     */
    protected boolean shouldAddAliasAS() {
        return false;
    }

    protected Map<ExVariable, String> getExVariablesForTCDCTrigger(MetadataTable table) {
        Map<ExVariable, String> exVarMap = getExVariablesForGlobal();
        // SchemaForTrigger follows getCDCSchemaForTrigger, so it is the assist schema when
        // TriggerOnCurrent is true and the CDC schema otherwise.
        exVarMap.put(ExVariable.SchemaForTrigger, getTemplateManager().checkAndAddDotForSchema(getCDCSchemaForTrigger()));
        if (table != null) {
            exVarMap.put(ExVariable.SourceTableName, getTemplateManager().checkString(table.getSourceName()));
            TaggedValue tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_NAME", table.getTaggedValue()); //$NON-NLS-1$
            if (tv != null) {
                exVarMap.put(ExVariable.TALEND_CDC_SYSTEM_TABLE, getTemplateManager().checkString(tv.getValue()));
            }
            tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_SCHEMA", table.getTaggedValue()); //$NON-NLS-1$
            if (tv != null) {
                exVarMap.put(ExVariable.TALEND_CDC_SYSTEM_SCHEMA, getTemplateManager().checkString(tv.getValue()));
            }
            tv = TaggedValueHelper.getTaggedValue("TABLE_SCHEMA", table.getTaggedValue()); //$NON-NLS-1$
            if (tv != null) {
                exVarMap.put(ExVariable.TALEND_CDC_SCHEMA_TO_WATCH, getTemplateManager().checkString(tv.getValue()));
            }
        }
        return exVarMap;
    }

    /**
     * Resolution order: the cached cdcModeId, then getCdcModeIdFromTable (whose non-empty result
     * is cached through setCdcModeId), then the SYSTEM_TABLE_NAME tag, then the source name. With
     * this class's getCdcModeIdFromTable, the last two steps run only when it returns null or
     * empty. The table is dereferenced after the first step, so it must be non-null unless a mode
     * id is already cached.
     */
    protected String getRealAliasName(MetadataTable table) {
        String cdcModeId = getCdcModeId();
        if (cdcModeId != null && !"".equals(cdcModeId)) {
            return cdcModeId;
        }
        String cdcModeIdFromTable = getCdcModeIdFromTable(table);
        if (cdcModeIdFromTable != null && !"".equals(cdcModeIdFromTable)) {
            setCdcModeId(cdcModeIdFromTable);
            return cdcModeIdFromTable;
        }
        TaggedValue tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_NAME", table.getTaggedValue()); //$NON-NLS-1$
        if (tv != null) {
            return tv.getValue();
        }
        return table.getSourceName();
    }

    @Override
    public String generateNewId(boolean logMode) {
        return null;
    }

    @Override
    public String getCdcModeIdFromTable(MetadataTable table) {
        // The mode id is the SYSTEM_TABLE_NAME tag value when the tag exists, else the source
        // name; the table must be non-null.
        TaggedValue tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_NAME", table.getTaggedValue()); //$NON-NLS-1$
        if (tv != null) {
            return tv.getValue();
        } else {
            return table.getSourceName();
        }
    }

    @Override
    protected String getAllChangesSql(MetadataTable table) {
        // A null or empty mode id falls back to the same tag-or-source rule. getTableName with the
        // TABLE kind then derives the CDC table name, which checkFieldAndAddDBQuote quotes for the
        // query.
        String cdcModeIdFromTable = getCdcModeIdFromTable(table);
        if (cdcModeIdFromTable == null || "".equals(cdcModeIdFromTable)) {
            TaggedValue tv = TaggedValueHelper.getTaggedValue("SYSTEM_TABLE_NAME", table.getTaggedValue()); //$NON-NLS-1$
            if (tv != null) {
                cdcModeIdFromTable = tv.getValue();
            } else {
                cdcModeIdFromTable = table.getSourceName();
            }
        }
        String tableName = getTableName(cdcModeIdFromTable, "TABLE"); //$NON-NLS-1$
        return "SELECT * FROM " + checkFieldAndAddDBQuote(tableName);//$NON-NLS-1$
    }

    protected Map<ExVariable, String> getExVariablesForTCDCTriggerCreate(MetadataTable table) {
        return getExVariablesForTCDCTrigger(table);
    }

    protected Map<ExVariable, String> getExVariablesForTCDCTriggerDrop(MetadataTable table) {
        return getExVariablesForTCDCTrigger(table);
    }

    protected Map<ExVariable, String> getExVariablesForTCDCTriggerActiveAndDeactive(MetadataTable table) {
        return getExVariablesForTCDCTrigger(table);
    }

    /**
     * Builds the next table id from a result set of existing TALEND_CDC_TABLE_ID values. The
     * prefix is T, or in log mode the dotless assist schema plus L, reduced to just L when the
     * schema is longer than 14 characters.
     */
    protected String getNewTableNameId(ResultSet resultSet, boolean logMode) throws SQLException {
        String prefix = "T"; //$NON-NLS-1$
        if (logMode) {
            String schema = getAssistSchema(false);
            // long schema names are left out of the prefix
            if (schema != null && schema.length() > 14) {
                prefix = "L";
            } else {
                prefix = schema + "L";
            }
        }
        String newNameId = null;

        if (resultSet.next()) {
            List<Integer> list = new ArrayList<Integer>();
            do {
                String id = resultSet.getString("TALEND_CDC_TABLE_ID"); //$NON-NLS-1$
                // The prefix is stripped before parsing; a remainder that is not an integer is
                // ignored, and duplicate values are recorded once.
                if (id.startsWith(prefix)) {// eg T
                    id = id.substring(prefix.length(), id.length());
                }
                Integer idValue = null;
                try {
                    idValue = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    // ids that are not numeric are skipped
                }

                if (idValue != null && !list.contains(idValue)) {
                    list.add(idValue);
                }

            } while (resultSet.next());
            Collections.sort(list);
            // take the first free id in the range
            for (int i = ID_MIN; i <= ID_MAX; ++i) {
                if (!list.contains(i)) {
                    newNameId = getNewId(i);
                    break;
                }
            }
        } else {
            // An empty result set starts at ID_MIN, e.g. T00001 outside log mode.
            newNameId = getNewId(ID_MIN);
        }
        return prefix + newNameId;
    }

    // pads the id with leading zeros to the width of ID_MAX
    private String getNewId(int num) {
        // Example: num 42 with ID_MAX 99999, which has five digits, gives 00042. A number of five
        // or more digits is returned unpadded.
        String maxNumstr = String.valueOf(ID_MAX);
        int max = maxNumstr.length();
        StringBuffer sb = new StringBuffer();
        for (int i = String.valueOf(num).length(); i < max; i++) {
            sb.append(0);
        }
        return sb.append(num).toString();
    }

    /**
     * When true, key column output names in the view are written exactly as given instead of being
     * unquoted.
     */
    protected boolean needQuetoForPkColumnSels() {
        return false;
    }

    /**
     * The same switch for non-key column output names.
     */
    protected boolean needQuetoForNoPkColumnSels() {
        return false;
    }

    @Override
    public String getSchemaForDB(DatabaseConnection conn) {
        if (conn != null) {
            return getTrueParamValue(conn, conn.getUiSchema());
        }
        return null;
    }

}
