/*
 * String constants shared by the CDC managers and actions. They hold table and object type names,
 * the "::" separator, and trigger event keywords. They also hold the names of the CDC subscriber
 * table and its columns, the default subscriber, and the trigger function and OLD/NEW row
 * references.
 */
package org.talend.designer.cdc.manager;

public final class CDCConstants {

    /**
     * Fallback value returned where a schema, library or name is absent.
     */
    public static final String EMPTY = ""; //$NON-NLS-1$

    public static final String ORACLE = "ORACLE"; //$NON-NLS-1$

    public static final String SQL_SEQ = "::"; //$NON-NLS-1$

    public static final String VIEW = "VIEW"; //$NON-NLS-1$

    /**
     * Compared with MetadataTable.getTableType, for example to enable viewing changes and to keep
     * AS/400 table names unchanged.
     */
    public static final String TABLE = "TABLE"; //$NON-NLS-1$

    public static final String TRIGGER = "TRIGGER"; //$NON-NLS-1$

    public static final String FUNCTION = "FUNCTION"; //$NON-NLS-1$

    public static final String PREFIX_CDC_NAME = "TALEND_CDC_";

    /**
     * Unlike the column names below, this table name carries no PREFIX_CDC_NAME prefix.
     */
    public static final String SYS_TSUBSCRIBERS = "TSUBSCRIBERS";

    public static final String SYS_SUBSCRIBER_NAME = "TALEND_CDC_SUBSCRIBER_NAME";

    public static final String SYS_TABLE_TO_WATCH = "TALEND_CDC_TABLE_TO_WATCH";

    public static final String SUB_CREATION_DATE = "TALEND_CDC_CREATION_DATE";

    public static final String SUB_TYPE = "TALEND_CDC_TYPE";

    public static final String SUB_STATE = "TALEND_CDC_STATE";

    public static final String SUB_NAME = "TALEND_CDC_SUBSCRIBERS_NAME";

    public static final String TG_INSERT = "INSERT"; //$NON-NLS-1$

    public static final String TG_UPDATE = "UPDATE"; //$NON-NLS-1$

    public static final String TG_DELETE = "DELETE"; //$NON-NLS-1$

    /**
     * Subscriber name used when no other is given.
     */
    public static final String DEFAULT_SUBSCRIBER_NAME = "APP1"; //$NON-NLS-1$

    public static final String ALIAS_KEYWORDS = "AS"; //$NON-NLS-1$

    public static final String UPDATE_FUNCTION = "record_update()"; // $NON-NLS-1$

    public static final String DELETE_FUNCTION = "record_delete()"; // $NON-NLS-1$

    public static final String INSERT_FUNCTION = "record_insert()"; // $NON-NLS-1$

    public static final String OLD_TABLE = "OLD"; // $NON-NLS-1$

    public static final String NEW_TABLE = "NEW"; // $NON-NLS-1$

}
