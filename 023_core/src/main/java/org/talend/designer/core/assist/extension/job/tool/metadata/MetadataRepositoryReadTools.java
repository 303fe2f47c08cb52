/*
 * Lets an AI assistant look up Repository metadata by name or id. It can find tables by table
 * label (findMetadataTable) or connection items by label or item id (findConnection), and it
 * returns plain maps and lists that serialise into tool answers. Both tools walk the same ordered
 * type table, METADATA_TYPES, and fetch items per type through getAllSafe. They unwrap each item's
 * Connection with getConnection and describe it with getConnectionDetails. Table hits also go
 * through convert and toColumnList. Helpers swallow repository and service failures as null or
 * empty results, so a lookup answers either a list of matches or an explanatory message string.
 */
package org.talend.designer.core.assist.extension.job.tool.metadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.CorePlugin;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.FileConnection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.builder.connection.TacokitDatabaseConnection;
import org.talend.core.model.metadata.builder.connection.TacokitSnowflakeConnection;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.service.IMetadataManagmentService;
import org.talend.cwm.helper.ConnectionHelper;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

/**
 * Holds no per-instance state: every call reads the shared static type map and queries the
 * repository afresh, so instances are interchangeable.
 */
public class MetadataRepositoryReadTools {

    /**
     * Key under which the additional connection parameters are reported in the details map.
     */
    private static final String KEY_ADDITIONAL_PARAMS = "additionalParams";

    /**
     * Second spelling of the additional-parameters key; the same value is written under both keys
     * in the database branches.
     */
    private static final String KEY_ADDITIONAL_PARAMS_LEGACY = "AdditionalParams";

    /**
     * Maps each searched repository type to the human-readable label reported as "connectionType".
     * Its insertion order sets the order in which types are searched, and so the order of results
     * and which items fall inside findConnection's cap.
     */
    private static final Map<ERepositoryObjectType, String> METADATA_TYPES = new LinkedHashMap<>();

    /** Hard cap on connection-match payloads returned by {@link #findConnection}. */
    static final int MAX_CONNECTION_RESULTS = 10;

    static {
        // Database connections go first, so in findConnection they are reached before any file
        // schema that carries the same label.
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_CONNECTIONS, "Database Connection");
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_FILE_DELIMITED, "Delimited File");
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_FILE_POSITIONAL, "Positional File");
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_FILE_XML, "XML File");
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_FILE_EXCEL, "Excel File");
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_FILE_REGEXP, "RegExp File");
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_FILE_LDIF, "LDIF File");
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_FILE_FTP, "FTP File");
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_FILE_HL7, "HL7 File");
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_GENERIC_SCHEMA, "Generic Schema");

        // LDAP
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_LDAP_SCHEMA, "LDAP Schema");

        // WebService
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_WSDL_SCHEMA, "WSDL Schema");

        // Salesforce
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_SALESFORCE_SCHEMA, "Salesforce Schema");

        // others
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_SAPCONNECTIONS, "SAP Connection");
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_MDMCONNECTION, "MDM Connection");
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_BIGQUERYCONNECTIONS, "BigQuery Connection");
        METADATA_TYPES.put(ERepositoryObjectType.METADATA_EDIFACT, "EDIFACT Schema");

        // Tacokit connections (JDBC and Snowflake), registered only when the types are available
        if (ERepositoryObjectType.METADATA_TACOKIT_JDBC != null) {
            // The null checks keep a null key out of the map; otherwise a null type would be
            // handed to getAllSafe during every search.
            METADATA_TYPES.put(ERepositoryObjectType.METADATA_TACOKIT_JDBC, "JDBC Connection");
        }
        if (ERepositoryObjectType.METADATA_TACOKIT_SNOWFLAKE != null) {
            METADATA_TYPES.put(ERepositoryObjectType.METADATA_TACOKIT_SNOWFLAKE, "Snowflake Connection");
        }
    }

    /**
     * Returns the static map itself, not a copy, so a caller that modifies it changes what both
     * tools search; findMetadataTable reads through this accessor while findConnection reads the
     * field directly.
     */
    Map<ERepositoryObjectType, String> getMetadataTypes() {
        return METADATA_TYPES;
    }

    /**
     * Scans every registered metadata type and every live connection item, then every table of
     * each connection. It collects one map per table whose label equals the trimmed search text
     * ignoring case. Unlike findConnection, it places no cap on the number of matches, so one
     * table name shared by several connections yields several entries. The return is either a List
     * of match maps or a String message for blank input or no hit.
     */
    @Tool(nameBundle = "org.talend.designer.core", nameKey = "MetadataRepositoryReadTools.findMetadataTable", value = """
            Search the Repository Metadata items (database connections, Excel/Delimited/Positional/XML file schemas, SAP/Salesforce/MDM/BigQuery/... connections) for a table whose name matches (case-insensitive) the given table name, and return its connection details and its columns: name, type, talendType, length, precision, nullable and isKey.
            Use this to resolve a table's schema by name when the schema could not be found on the target component, the focused component, or their connections — before asking the end user to provide the column list manually.
            This matches metadata TABLE names only: do NOT pass a connection name here — to resolve a connection item by its label, use findConnection instead.
            """)
    public Object findMetadataTable(@P("The table name to search for (case-insensitive, matched against the metadata table name/label).") String tableName) {
        // Blank input (null, empty or whitespace only) is rejected before any repository access.
        boolean hasTable = StringUtils.isNotBlank(tableName);
        if (!hasTable) {
            return "At least one of tableName or connectionName must not be empty.";
        }
        // Trimming lets " Customers " match a table labelled "customers", since the later
        // comparison also ignores case.
        String normalizedSearch = tableName.trim();
        List<Map<String, Object>> matches = new LinkedList<>();

        for (Map.Entry<ERepositoryObjectType, String> entry : getMetadataTypes().entrySet()) {
            // getAllSafe never returns null, so an unavailable repository or a failing type just
            // contributes nothing.
            List<IRepositoryViewObject> objects = getAllSafe(entry.getKey());
            for (IRepositoryViewObject object : objects) {
                // Deleted items still come back from the repository query and are skipped so
                // recycled metadata is not offered.
                if (object == null || object.isDeleted()) {
                    continue;
                }
                // Items that are not ConnectionItems, or whose connection cannot be read, yield
                // null here and are passed over.
                Connection connection = getConnection(object);
                if (connection == null) {
                    continue;
                }
                // Tables without a label cannot be matched by name, so they are skipped rather
                // than compared.
                for (MetadataTable table : ConnectionHelper.getTables(connection)) {
                    if (table == null) {
                        continue;
                    }
                    String tableLabel = table.getLabel();
                    if (StringUtils.isBlank(tableLabel)) {
                        continue;
                    }
                    // Comparison is whole-label and case-insensitive: "ORDERS" matches "orders"
                    // but not "orders_2024" or "ord".
                    if (normalizedSearch != null && !tableLabel.equalsIgnoreCase(normalizedSearch)) {
                        continue;
                    }

                    // A null here means the metadata management service is absent or conversion
                    // threw; such tables are dropped even though their name matched.
                    IMetadataTable metadataTable = convert(table);
                    if (metadataTable == null) {
                        continue;
                    }

                    // LinkedHashMap keeps the keys in insertion order, so every match serialises
                    // with the connection fields first and the columns last.
                    Map<String, Object> match = new LinkedHashMap<>();
                    match.put("connectionId", object.getId());
                    match.put("connectionLabel", object.getLabel());
                    match.put("connectionType", entry.getValue());
                    match.put("tableName", tableLabel);
                    match.put("connectionDetails", getConnectionDetails(connection));
                    match.put("columns", toColumnList(metadataTable));
                    matches.add(match);
                }
            }
        }

        // An empty result is reported as text rather than an empty list, so the caller gets
        // guidance on using findConnection instead.
        if (matches.isEmpty()) {
            return "No metadata table named '" + normalizedSearch
                    + "' was found in the project Repository metadata (database connections, file schemas, ...)."
                    + " Note: this tool matches table names only — it never matches connection item names; to"
                    + " resolve a connection by its label, use findConnection.";
        }
        return matches;
    }

    /**
     * Walks the same type table but compares the search text against item ids and labels instead
     * of table names. It returns up to MAX_CONNECTION_RESULTS match maps with connection details,
     * or a String message when the input is blank or nothing matches.
     */
    @Tool(nameBundle = "org.talend.designer.core", nameKey = "MetadataRepositoryReadTools.findConnection", value = """
            Find a Repository Metadata connection (database, file schema, SAP/Salesforce/MDM/BigQuery, ...) by label (case-insensitive) or repository item id (exact). \
            Returns each match's id, label, type and connection details (host/port/username/dbname/schema or file path/encoding/separators; passwords are never returned) — at most the first 10 matches. \
            Use this to resolve a connection referenced by name or id, e.g. to fill a component's REPOSITORY_PROPERTY_TYPE, instead of asking the end user. \
            For a table's columns looked up by table name, use findMetadataTable instead.
            """)
    public Object findConnection(@P("The connection item label or repository item id to search for (label matched case-insensitively, id matched exactly).") String nameOrId) {
        // Blank input is refused without touching the repository.
        if (StringUtils.isBlank(nameOrId)) {
            return "nameOrId must not be empty.";
        }
        String normalizedSearch = nameOrId.trim();
        List<Map<String, Object>> matches = new LinkedList<>();

        // The label lets the cap or an id hit end both the per-type loop and the per-item loop at
        // once.
        outer: for (Map.Entry<ERepositoryObjectType, String> entry : METADATA_TYPES.entrySet()) {
            List<IRepositoryViewObject> objects = getAllSafe(entry.getKey());
            for (IRepositoryViewObject object : objects) {
                if (object == null || object.isDeleted()) {
                    continue;
                }
                String label = object.getLabel();
                String id = object.getId();
                // Ids are compared exactly, so case matters for an id while labels ignore it.
                boolean idMatches = id != null && id.equals(normalizedSearch);
                // A blank label never matches, which keeps whitespace-only labels out of the
                // results.
                boolean labelMatches = StringUtils.isNotBlank(label) && label.equalsIgnoreCase(normalizedSearch);
                if (!idMatches && !labelMatches) {
                    continue;
                }

                // An item that matched by id or label but has no readable Connection is skipped,
                // and it does not count toward the cap.
                Connection connection = getConnection(object);
                if (connection == null) {
                    continue;
                }

                Map<String, Object> match = new LinkedHashMap<>();
                match.put("connectionId", id);
                match.put("connectionLabel", label);
                match.put("connectionType", entry.getValue());
                match.put("connectionDetails", getConnectionDetails(connection));
                matches.add(match);

                // Stop searching on an id match or once the result cap is reached.
                if (idMatches || matches.size() >= MAX_CONNECTION_RESULTS) {
                    // An id names one item, so the first id hit ends the search. For label hits,
                    // with twelve items labelled "crm" the search stops right after the tenth is
                    // added, so only the first ten in type order are returned.
                    break outer;
                }
            }
        }

        // As in findMetadataTable, no match produces an explanatory string pointing to the other
        // tool.
        if (matches.isEmpty()) {
            return "No connection matching '" + normalizedSearch
                    + "' (as label or repository item id) was found in the project Repository metadata."
                    + " Note: this tool matches connection item labels/ids only — it never matches table names;"
                    + " to resolve a table schema, use findMetadataTable.";
        }
        return matches;
    }

    /**
     * Returns true when {@code connectionName} is blank or identifies the supplied repository object or connection.
     * Matching is attempted against the repository id/label, the property label/display name, the repository object
     * type, the connection label/name and the database type (case-insensitive, trimmed).
     */
    boolean matchesConnection(IRepositoryViewObject repoObj, Connection connection, String connectionName) {
        // A blank filter means "no filter", so every object is accepted.
        if (StringUtils.isBlank(connectionName)) {
            return true;
        }
        String normalized = connectionName.trim();

        if (repoObj != null) {
            // equalsIgnoreCase returns false for a null argument, so missing ids or labels fall
            // through without extra null checks.
            if (normalized.equalsIgnoreCase(repoObj.getId())) {
                return true;
            }
            if (normalized.equalsIgnoreCase(repoObj.getLabel())) {
                return true;
            }
            // The property label and display name are checked only when a property is present,
            // since both come from it.
            if (repoObj.getProperty() != null) {
                if (normalized.equalsIgnoreCase(repoObj.getProperty().getLabel())) {
                    return true;
                }
                if (normalized.equalsIgnoreCase(repoObj.getProperty().getDisplayName())) {
                    return true;
                }
            }
            // Matching the type's label, alias, key or type name lets a caller pass a category
            // name and accept every connection of that category.
            ERepositoryObjectType objType = repoObj.getRepositoryObjectType();
            if (objType != null) {
                if (normalized.equalsIgnoreCase(objType.getLabel())) {
                    return true;
                }
                if (normalized.equalsIgnoreCase(objType.getAlias())) {
                    return true;
                }
                if (normalized.equalsIgnoreCase(objType.getKey())) {
                    return true;
                }
                if (normalized.equalsIgnoreCase(objType.getType())) {
                    return true;
                }
                // The literal "JDBC" is accepted only when the Tacokit JDBC type is registered and
                // equals this object's type.
                if (ERepositoryObjectType.METADATA_TACOKIT_JDBC != null
                        && ERepositoryObjectType.METADATA_TACOKIT_JDBC.equals(objType)
                        && ("JDBC".equalsIgnoreCase(normalized))) {
                    return true;
                }
                // Likewise "Snowflake" is accepted only for the registered Tacokit Snowflake type.
                if (ERepositoryObjectType.METADATA_TACOKIT_SNOWFLAKE != null
                        && ERepositoryObjectType.METADATA_TACOKIT_SNOWFLAKE.equals(objType)
                        && ("Snowflake".equalsIgnoreCase(normalized))) {
                    return true;
                }
            }
        }

        // Connection-level names are the fallback when nothing on the repository object matched.
        if (connection != null) {
            if (normalized.equalsIgnoreCase(connection.getLabel())) {
                return true;
            }
            if (normalized.equalsIgnoreCase(connection.getName())) {
                return true;
            }
            // The same fixed words are also accepted by connection class, which covers a null
            // repoObj.
            if (connection instanceof TacokitSnowflakeConnection && "Snowflake".equalsIgnoreCase(normalized)) {
                return true;
            }
            if (connection instanceof TacokitDatabaseConnection && "JDBC".equalsIgnoreCase(normalized)) {
                return true;
            }
            // For other database connections the stored database type string can serve as the
            // filter.
            if (connection instanceof DatabaseConnection) {
                String dbType = ((DatabaseConnection) connection).getDatabaseType();
                if (dbType != null && normalized.equalsIgnoreCase(dbType)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds one ordered map per column of the converted table, in the table's column order. A
     * null column list yields an empty list rather than null.
     */
    private List<Map<String, Object>> toColumnList(IMetadataTable metadataTable) {
        List<Map<String, Object>> columns = new ArrayList<>();
        List<IMetadataColumn> listColumns = metadataTable.getListColumns();
        if (listColumns == null) {
            return columns;
        }
        for (IMetadataColumn col : listColumns) {
            Map<String, Object> colData = new LinkedHashMap<>();
            colData.put("name", col.getLabel());
            colData.put("type", col.getType());
            colData.put("talendType", col.getTalendType());
            // Length, precision and pattern are included only when present, so their keys may be
            // missing from a column map. Name, type, talendType, nullable and isKey keys are
            // always written, even when their values are null.
            if (col.getLength() != null) {
                colData.put("length", col.getLength());
            }
            if (col.getPrecision() != null) {
                colData.put("precision", col.getPrecision());
            }
            if (StringUtils.isNotBlank(col.getPattern())) {
                colData.put("pattern", col.getPattern());
            }
            colData.put("nullable", col.isNullable());
            colData.put("isKey", col.isKey());
            columns.add(colData);
        }
        return columns;
    }

    /**
     * Converts the EMF MetadataTable to an IMetadataTable through the registered metadata
     * management service. It returns null when that service is not registered or when anything
     * thrown is passed to ExceptionHandler.
     */
    IMetadataTable convert(MetadataTable table) {
        try {
            if (!GlobalServiceRegister.getDefault().isServiceRegistered(IMetadataManagmentService.class)) {
                return null;
            }
            IMetadataManagmentService mmService = GlobalServiceRegister.getDefault()
                    .getService(IMetadataManagmentService.class);
            return mmService.convertMetadataTable(table);
        } catch (Throwable e) {
            ExceptionHandler.process(e);
            return null;
        }
    }

    /**
     * Reads the Connection held by the item behind a repository object. It returns null for a
     * missing property, a non-connection item, or any thrown error, which is reported through
     * ExceptionHandler.
     */
    Connection getConnection(IRepositoryViewObject object) {
        try {
            Item item = object.getProperty() != null ? object.getProperty().getItem() : null;
            if (!(item instanceof ConnectionItem)) {
                return null;
            }
            return ((ConnectionItem) item).getConnection();
        } catch (Throwable e) {
            ExceptionHandler.process(e);
            return null;
        }
    }

    /**
     * Fetches all repository objects of one type from the proxy factory. A null answer or any
     * Throwable becomes an immutable empty list without being reported, so callers can iterate
     * without checks.
     */
    List<IRepositoryViewObject> getAllSafe(ERepositoryObjectType type) {
        try {
            IProxyRepositoryFactory factory = CorePlugin.getDefault().getRepositoryService().getProxyRepositoryFactory();
            List<IRepositoryViewObject> objects = factory.getAll(type);
            return objects != null ? objects : List.of();
        } catch (Throwable e) {
            return List.of();
        }
    }

    /**
     * Extracts the connection details returned in tool results, depending on the connection kind
     * (Snowflake, JDBC, database or file connection).
     */
    private Map<String, Object> getConnectionDetails(Connection connection) {
        Map<String, Object> details = new LinkedHashMap<>();

        // A null connection gives an empty map instead of null.
        if (connection == null) {
            return details;
        }

        // Context mode and context identifiers are added for every connection kind; blank context
        // values are left out.
        details.put("isContextMode", connection.isContextMode());

        putIfNotBlank(details, "contextId", connection.getContextId());
        putIfNotBlank(details, "contextName", connection.getContextName());

        // The two Tacokit types are tested before the general DatabaseConnection, so if either is
        // also a DatabaseConnection it takes its own branch in this else-if chain.
        if (connection instanceof TacokitSnowflakeConnection sfConn) {
            details.put("databaseType", "Snowflake");
            details.put("account", sfConn.getAccount());
            details.put("warehouse", sfConn.getWareHouse());
            details.put("database", sfConn.getDatabase());
            details.put("schema", sfConn.getSchema());
            details.put("role", sfConn.getRole());
            details.put("authType", sfConn.getAuthType());

            // The user id falls back to the username when the dedicated user id is null.
            details.put("userId", sfConn.getUserId() != null ? sfConn.getUserId() : sfConn.getUsername());

            // Optional fields are added only when non-null, so absent settings leave no key rather
            // than a null value.
            if (sfConn.getKeyAlias() != null) {
                details.put("keyAlias", sfConn.getKeyAlias());
            }
            if (sfConn.getClientId() != null) {
                details.put("clientId", sfConn.getClientId());
            }
            if (sfConn.getOAuthGrantType() != null) {
                details.put("grantType", sfConn.getOAuthGrantType());
            }
            if (sfConn.getOAuthScope() != null) {
                details.put("scope", sfConn.getOAuthScope());
            }
            if (sfConn.getOauthTokenEndpoint() != null) {
                details.put("oauthTokenEndpoint", sfConn.getOauthTokenEndpoint());
            }
            if (sfConn.getOAuthUserName() != null) {
                details.put("oauthUsername", sfConn.getOAuthUserName());
            }
            if (sfConn.getAutoCommit() != null) {
                details.put("autoCommit", sfConn.getAutoCommit());
            }
            if (sfConn.getLoginTimeout() != null) {
                details.put("loginTimeout", sfConn.getLoginTimeout());
            }
            if (sfConn.getURLSuffix() != null) {
                details.put("urlSuffix", sfConn.getURLSuffix());
            }

            // The properties map starts as a copy of the stored property entries with non-null
            // keys stringified. Typed getter values are then written over matching keys, so if a
            // stored "configuration.account" differs from getAccount(), the getter's value wins.
            Map<String, Object> props = new LinkedHashMap<>();
            if (sfConn.getProperties() != null) {
                for (Map.Entry<?, ?> propEntry : sfConn.getProperties().entrySet()) {
                    if (propEntry.getKey() != null) {
                        props.put(String.valueOf(propEntry.getKey()), propEntry.getValue());
                    }
                }
            }
            props.put("configuration.account", sfConn.getAccount());
            props.put("configuration.warehouse", sfConn.getWareHouse());
            props.put("configuration.database", sfConn.getDatabase());
            props.put("configuration.dbSchema", sfConn.getSchema());
            props.put("configuration.role", sfConn.getRole());
            props.put("configuration.snowflakeAuth.authenticationType", sfConn.getAuthType());
            props.put("configuration.snowflakeAuth.userId", sfConn.getUserId() != null ? sfConn.getUserId() : sfConn.getUsername());
            // These three keys are removed after the copy and the overrides, so a stored value
            // under any of them never reaches the result.
            props.remove("configuration.snowflakeAuth.password");
            props.remove("configuration.snowflakeAuth.clientSecret");
            props.remove("configuration.snowflakeAuth.oauthPassword");
            // Authentication extras are written back into the properties under their configuration
            // paths only when set.
            if (sfConn.getKeyAlias() != null) {
                props.put("configuration.snowflakeAuth.keyAlias", sfConn.getKeyAlias());
            }
            if (sfConn.getClientId() != null) {
                props.put("configuration.snowflakeAuth.clientId", sfConn.getClientId());
            }

            if (sfConn.getOAuthGrantType() != null) {
                props.put("configuration.snowflakeAuth.grantType", sfConn.getOAuthGrantType());
            }

            if (sfConn.getOAuthScope() != null) {
                props.put("configuration.snowflakeAuth.scope", sfConn.getOAuthScope());
            }
            if (sfConn.getOauthTokenEndpoint() != null) {
                props.put("configuration.snowflakeAuth.oauthTokenEndpoint", sfConn.getOauthTokenEndpoint());
            }
            if (sfConn.getOAuthUserName() != null) {
                props.put("configuration.snowflakeAuth.oauthUsername", sfConn.getOAuthUserName());
            }
            if (sfConn.getAutoCommit() != null) {
                props.put("configuration.autoCommit", sfConn.getAutoCommit());
            }
            if (sfConn.getLoginTimeout() != null) {
                props.put("configuration.loginTimeout", sfConn.getLoginTimeout());
            }
            if (sfConn.getURLSuffix() != null) {
                props.put("configuration.jdbcUrlSuffix", sfConn.getURLSuffix());
            }
            // The properties map is always attached in this branch, even when it is empty.
            details.put("properties", props);
        } else if (connection instanceof TacokitDatabaseConnection jdbcConn) {
            // The database type comes from the stored "configuration.dbType" property first and
            // falls back to getDatabaseType() when that is blank.
            String dbType = (String) jdbcConn.getPropertyValue("configuration.dbType");
            if (StringUtils.isBlank(dbType)) {
                dbType = jdbcConn.getDatabaseType();
            }
            details.put("databaseType", dbType);
            details.put("driverClass", jdbcConn.getDriverClass());
            details.put("url", jdbcConn.getURL());
            details.put("dbVersion", jdbcConn.getDbVersionString());
            details.put("port", jdbcConn.getPort());

            details.put("username", jdbcConn.getUsername());

            details.put("dbname", jdbcConn.getSID());
            details.put("serverName", jdbcConn.getServerName());
            details.put("schema", jdbcConn.getUiSchema());
            // Both key spellings receive the same additional parameters value.
            details.put(KEY_ADDITIONAL_PARAMS, jdbcConn.getAdditionalParams());
            details.put(KEY_ADDITIONAL_PARAMS_LEGACY, jdbcConn.getAdditionalParams());

            // Drivers are reported only when present.
            if (jdbcConn.getDrivers() != null) {
                details.put("drivers", jdbcConn.getDrivers());
            }

            // Same merge as the Snowflake branch: stored entries first, then the non-null typed
            // URL, driver class, username and drivers override matching keys.
            Map<String, Object> props = new LinkedHashMap<>();
            if (jdbcConn.getProperties() != null) {
                for (Map.Entry<?, ?> propEntry : jdbcConn.getProperties().entrySet()) {
                    if (propEntry.getKey() != null) {
                        props.put(String.valueOf(propEntry.getKey()), propEntry.getValue());
                    }
                }
            }
            if (jdbcConn.getURL() != null) {
                props.put("configuration.jdbcUrl", jdbcConn.getURL());
            }
            if (jdbcConn.getDriverClass() != null) {
                props.put("configuration.jdbcClass", jdbcConn.getDriverClass());
            }
            if (jdbcConn.getUsername() != null) {
                props.put("configuration.userId", jdbcConn.getUsername());
            }
            // Only the "configuration.password" key is removed here; other stored keys are kept as
            // they are.
            props.remove("configuration.password");
            if (jdbcConn.getDrivers() != null) {
                props.put("configuration.jdbcDriver", jdbcConn.getDrivers());
            }
            details.put("properties", props);
        } else if (connection instanceof DatabaseConnection dbConn) {
            // Standard database connections report their typed fields directly, with nulls written
            // as values rather than skipped.
            details.put("databaseType", dbConn.getDatabaseType());
            details.put("driverClass", dbConn.getDriverClass());
            details.put("url", dbConn.getURL());
            details.put("dbVersion", dbConn.getDbVersionString());
            details.put("port", dbConn.getPort());
            details.put("username", dbConn.getUsername());
            details.put("dbname", dbConn.getSID());
            details.put("serverName", dbConn.getServerName());
            details.put("schema", dbConn.getUiSchema());
            details.put(KEY_ADDITIONAL_PARAMS, dbConn.getAdditionalParams());
            details.put(KEY_ADDITIONAL_PARAMS_LEGACY, dbConn.getAdditionalParams());
            // Unlike the two Tacokit branches, this branch adds "properties" only when the map is
            // non-empty. Here the typed values are not copied into it, and stored properties whose
            // key names a password or secret are left out.
            if (dbConn.getProperties() != null && !dbConn.getProperties().isEmpty()) {
                Map<String, Object> props = new LinkedHashMap<>();
                for (Map.Entry<?, ?> propEntry : dbConn.getProperties().entrySet()) {
                    if (propEntry.getKey() != null
                            && !StringUtils.containsIgnoreCase(String.valueOf(propEntry.getKey()), "password")
                            && !StringUtils.containsIgnoreCase(String.valueOf(propEntry.getKey()), "secret")) {
                        props.put(String.valueOf(propEntry.getKey()), propEntry.getValue());
                    }
                }
                details.put("properties", props);
            }
        } else if (connection instanceof FileConnection fileConn) {
            // File connections report paths, separators, header and limit only when non-blank. The
            // two boolean flags are always present.
            putIfNotBlank(details, "filePath", fileConn.getFilePath());
            putIfNotBlank(details, "encoding", fileConn.getEncoding());
            putIfNotBlank(details, "fieldSeparator", fileConn.getFieldSeparatorValue());
            putIfNotBlank(details, "rowSeparator", fileConn.getRowSeparatorValue());
            details.put("useHeader", fileConn.isUseHeader());
            putIfNotBlank(details, "header", fileConn.getHeaderValue());
            putIfNotBlank(details, "limit", fileConn.getLimitValue());
            details.put("isFirstLineCaption", fileConn.isFirstLineCaption());
        }

        return details;
    }

    /**
     * Skips null, empty and whitespace-only values, so such keys are absent from the details map
     * rather than present with an empty value.
     */
    private static void putIfNotBlank(Map<String, Object> details, String key, String value) {
        if (StringUtils.isNotBlank(value)) {
            details.put(key, value);
        }
    }
}
