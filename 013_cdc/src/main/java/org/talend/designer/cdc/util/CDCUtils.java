/*
 * Static helpers for change-data-capture connections. They resolve the database connection a CDC
 * type links to by looking up the repository's latest version, classify repository tree nodes as
 * subscriber tables, CDC system nodes or CDC connection folders, join SQL fragments, and pick the
 * schema and database type for a connection. getLinkId builds on getLinkDBConnectionItem,
 * isCDCConnection on isSystemSubscriberTable, mergeSQL on checkEmptySQL, and getSchemaForDB on
 * checkNotNullAndEmpty. The class holds only the two constant strings and no other state.
 */
package org.talend.designer.cdc.util;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.database.EDatabaseTypeName;
import org.talend.core.model.metadata.IMetadataConnection;
import org.talend.core.model.metadata.builder.connection.AbstractMetadataObject;
import org.talend.core.model.metadata.builder.connection.CDCConnection;
import org.talend.core.model.metadata.builder.connection.CDCType;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.SubscriberTable;
import org.talend.core.model.metadata.designerproperties.PropertyConstants;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.model.repositoryObject.MetadataTableRepositoryObject;
import org.talend.designer.cdc.manager.CDCManagerFactory;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

/**
 * Helper methods for CDC connections.
 */
public final class CDCUtils {

    /**
     * Schema name used for Sybase connections whose schema or user is the "sa" account.
     */
    private static final String DBO = "dbo";

    /**
     * Sybase account name that getSchemaForDB maps to the DBO schema.
     */
    private static final String SA = "sa";

    /**
     * Returns the linkDB connection item.
     * 
     * @param cdcType
     * @return the linked database connection item, or null
     */
    public static DatabaseConnectionItem getLinkDBConnectionItem(CDCType cdcType) {
        if (cdcType == null) {
            return null;
        }
        String linkFID = cdcType.getLinkDB();
        // Stops before any repository access when the CDC type carries no link id.
        if (linkFID == null || linkFID.equals("")) { //$NON-NLS-1$
            return null;
        }

        IRepositoryViewObject object = null;
        // A PersistenceException is passed to ExceptionHandler and leaves object null, so a failed
        // lookup ends in a null return rather than an exception.
        try {
            IProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
            object = factory.getLastVersion(linkFID);
        } catch (PersistenceException e) {
            ExceptionHandler.process(e);
        }

        if (object == null) {
            return null;
        }

        Item item = object.getProperty().getItem();
        // The instanceof test also covers a null item, so any item that is not a database
        // connection item gives null.
        if (item == null || !(item instanceof DatabaseConnectionItem)) {
            return null;
        }

        return (DatabaseConnectionItem) item;

    }

    /**
     * Returns the link id of the first CDC type of a DatabaseConnection's CDC connection, but only
     * when that id resolves to an existing DatabaseConnectionItem. Every other case, including a
     * null item, a non-database connection or an empty type list, returns null.
     */
    public static String getLinkId(ConnectionItem connItem) {
        if (connItem != null) {
            Connection connection = connItem.getConnection();
            if (connection != null && connection instanceof DatabaseConnection) {
                CDCConnection cdcConn = ((DatabaseConnection) connection).getCdcConns();
                if (cdcConn != null) {
                    EList cdcTypes = cdcConn.getCdcTypes();
                    if (cdcTypes != null) {
                        if (cdcTypes.isEmpty() == false) {
                            // must have just one cdc type
                            CDCType cdcType = (CDCType) cdcTypes.get(0);
                            // The looked-up item is used only to confirm that the link resolves.
                            // The returned value is the raw link id string.
                            DatabaseConnectionItem linkConnItem = getLinkDBConnectionItem(cdcType);
                            if (linkConnItem != null) {
                                return cdcType.getLinkDB();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * To merge the different sql into one string. <br>
     * Add "::" to separate different sql. 
     * 
     * @param sqlItems
     * @return the merged sql
     */
    public static String mergeSQL(String[] sqlItems) {
        String sqlResult = "";//$NON-NLS-1$
        // A null or empty array yields an empty string.
        if (sqlItems == null || sqlItems.length <= 0) {
            return sqlResult;
        }

        for (int i = 0; i < sqlItems.length; i++) {
            String sql = sqlItems[i];
            // Blank fragments are dropped, so {"select 1", "", "select 2"} merges to "select
            // 1::select 2".
            if (checkEmptySQL(sql)) {
                continue;
            }
            if (i > 0) {
                sqlResult += "::" + sql;//$NON-NLS-1$
            } else {
                sqlResult += sql;
            }
        }
        return sqlResult;
    }

    /**
     * True only for a repository element of type METADATA_CON_TABLE whose object is a
     * MetadataTableRepositoryObject wrapping a SubscriberTable.
     */
    public static boolean isSubscriberTable(RepositoryNode node) {
        if (node != null && node.getType() == IRepositoryNode.ENodeType.REPOSITORY_ELEMENT) {
            IRepositoryViewObject object = node.getObject();
            if (object != null && node.getObjectType() == ERepositoryObjectType.METADATA_CON_TABLE) {
                if (object instanceof MetadataTableRepositoryObject) {
                    AbstractMetadataObject metadataObject = ((MetadataTableRepositoryObject) object)
                            .getAbstractMetadataObject();
                    if (metadataObject instanceof SubscriberTable) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Decides by the node's object type alone: any repository element of type METADATA_CON_CDC
     * counts, whatever object it holds.
     */
    public static boolean isSystemSubscriberTable(RepositoryNode node) {
        if (node != null && node.getType() == IRepositoryNode.ENodeType.REPOSITORY_ELEMENT) {
            if (node.getObjectType() == ERepositoryObjectType.METADATA_CON_CDC) {
                return true;
            }

        }
        return false;
    }

    /**
     * Only stable system folders qualify. Such a folder counts as a CDC connection as soon as any
     * child is a METADATA_CON_CDC element, and the search stops at the first match.
     */
    public static boolean isCDCConnection(RepositoryNode node) {
        if (node != null && node.getType() == IRepositoryNode.ENodeType.STABLE_SYSTEM_FOLDER) {
            List<IRepositoryNode> children = node.getChildren();
            if (children != null) {
                Iterator it = children.iterator();
                while (it.hasNext()) {
                    IRepositoryNode repositoryNode = (IRepositoryNode) it.next();
                    if (isSystemSubscriberTable((RepositoryNode) repositoryNode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Whether CDC may be set up depends entirely on CDCManagerFactory.isCDCAllowedConnection.
     */
    public static boolean canCreateCDCConnection(DatabaseConnection conn) {
        if (CDCManagerFactory.isCDCAllowedConnection(conn)) {
            return true;
        }
        return false;
    }

    /**
     * True for null or for text that is only whitespace. For example, "\n\t " becomes "" after
     * replacement and trim, so it counts as empty.
     */
    public static boolean checkEmptySQL(String sql) {
        if (sql == null) {
            return true;
        }
        sql = sql.replaceAll("\n", " ");//$NON-NLS-1$//$NON-NLS-2$
        sql = sql.replaceAll("\r", " ");//$NON-NLS-1$//$NON-NLS-2$
        sql = sql.replaceAll("\t", " ");//$NON-NLS-1$//$NON-NLS-2$
        sql = sql.trim();
        if ("".equals(sql)) {//$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null connection. Otherwise the source of the schema depends on the
     * database type, and the result can be empty or null.
     */
    public static String getSchemaForDB(IMetadataConnection conn) {
        if (conn == null) {
            return null;
        }
        String schema = "";//$NON-NLS-1$
        EDatabaseTypeName dbType = EDatabaseTypeName.getTypeFromDbType(conn.getDbType());
        switch (dbType) {
        // For these types the database field holds the catalog, which serves as the schema.
        case MYSQL:
        case TERADATA:
        case AS400:
            // Connection/Catalog store in the Database field
            schema = conn.getDatabase();
            break;
        case SYBASEASE:
            // A Sybase schema is qualified by the database name. When the schema field is empty,
            // the user name is used instead.
            String sid = conn.getDatabase();
            String tmpSchema = conn.getSchema();
            if (!checkNotNullAndEmpty(tmpSchema)) {
                tmpSchema = conn.getUsername();
            }
            // With sid "db1", schema "u1" gives "db1.u1", and an empty schema with user "sa" gives
            // "db1.dbo". With an empty sid, the unqualified schema or user name is returned.
            if (checkNotNullAndEmpty(sid) && checkNotNullAndEmpty(tmpSchema) && !tmpSchema.equals(SA)) {
                schema = sid + "." + tmpSchema;//$NON-NLS-1$
            } else if (checkNotNullAndEmpty(sid) && checkNotNullAndEmpty(tmpSchema) && tmpSchema.equals(SA)) {
                // the "sa" user maps to the "dbo" schema
                schema = sid + "." + DBO;//$NON-NLS-1$
            } else {
                schema = tmpSchema;
            }
            break;
        case MSSQL:
            // For MSSQL a null or empty schema leaves the result as "", whereas the default branch
            // returns the field as it is.
            if (checkNotNullAndEmpty(conn.getSchema())) {
                schema = conn.getSchema();
            }
            break;
        default:
            // Other DB store owner/schema in the Schema/Owner field
            schema = conn.getSchema();
            break;
        }

        return schema;
    }

    /**
     * Whitespace-only strings count as non-empty here, unlike in checkEmptySQL.
     */
    public static boolean checkNotNullAndEmpty(String str) {
        if (str != null && !"".equals(str)) {//$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * Non-database items return null. The stored database type string is mapped through
     * EDatabaseTypeName.getTypeFromDbType.
     */
    public static EDatabaseTypeName getDBType(ConnectionItem connectionItem) {
        if (connectionItem != null && connectionItem instanceof DatabaseConnectionItem) {
            DatabaseConnectionItem connItem = (DatabaseConnectionItem) connectionItem;
            DatabaseConnection conn = (DatabaseConnection) connItem.getConnection();
            return EDatabaseTypeName.getTypeFromDbType(conn.getDatabaseType());
        }
        return null;
    }

    /**
     * Same mapping as the ConnectionItem overload, but it takes the connection directly.
     */
    public static EDatabaseTypeName getDBType(Connection conn) {
        if (conn != null && conn instanceof DatabaseConnection) {
            DatabaseConnection dbConn = (DatabaseConnection) conn;
            return EDatabaseTypeName.getTypeFromDbType(dbConn.getDatabaseType());
        }
        return null;
    }

    /**
     * Each of the three mode checks turns the stored mode string into an index with
     * CDCTypeMode.indexOf and compares it with one mode constant. Non-database connections always
     * give false.
     */
    public static boolean isConnectionInTriggerMode(Connection connection) {
        if (connection != null && connection instanceof DatabaseConnection) {
            String cdcTypeMode = ((DatabaseConnection) connection).getCdcTypeMode();
            if (PropertyConstants.CDCTypeMode.indexOf(cdcTypeMode) == PropertyConstants.CDCTypeMode.TRIGGER_MODE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Log mode test, using the same index comparison as the trigger check.
     */
    public static boolean isConnectionInLogMode(Connection connection) {
        if (connection != null && connection instanceof DatabaseConnection) {
            String cdcTypeMode = ((DatabaseConnection) connection).getCdcTypeMode();
            if (PropertyConstants.CDCTypeMode.indexOf(cdcTypeMode) == PropertyConstants.CDCTypeMode.LOG_MODE) {
                return true;
            }
        }
        return false;
    }

    /**
     * XStream mode test, using the same index comparison as the trigger check.
     */
    public static boolean isConnectionInXStreamMode(Connection connection) {
        if (connection != null && connection instanceof DatabaseConnection) {
            String cdcTypeMode = ((DatabaseConnection) connection).getCdcTypeMode();
            if (PropertyConstants.CDCTypeMode.indexOf(cdcTypeMode) == PropertyConstants.CDCTypeMode.XSTREAM_MODE) {
                return true;
            }
        }
        return false;
    }
}
