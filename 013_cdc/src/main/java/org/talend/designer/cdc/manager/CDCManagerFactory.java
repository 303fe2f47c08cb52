/*
 * Picks the CDC manager for a connection item by database type. AS400 and Ingres get their own
 * managers. Every other type, including an unknown one, gets a template-driven manager whose log
 * mode is the flag passed in.
 */
package org.talend.designer.cdc.manager;

import org.talend.core.database.EDatabaseTypeName;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.designerproperties.PropertyConstants;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.designer.cdc.template.model.ECDCMappingDB;
import org.talend.designer.cdc.util.CDCUtils;

/**
 * Creates the CDC manager of a CDC database connection.
 */
public final class CDCManagerFactory {

    private CDCManagerFactory() {
    }

    public static CDCManager createCDCManager(DatabaseConnectionItem connectionItem, boolean logMode) {
        EDatabaseTypeName dbType = CDCUtils.getDBType(connectionItem);
        if (dbType == EDatabaseTypeName.AS400) {
            return new AS400CDCManager(connectionItem);
        }
        if (dbType == EDatabaseTypeName.INGRES) {
            return new IngresCDCManager(connectionItem);
        }
        // The anonymous subclass captures logMode and returns it from isLogMode. The flag has no
        // effect for AS400 and Ingres.
        return new CDCManagerForTemplate(connectionItem) {

            @Override
            protected boolean isLogMode() {
                return logMode;
            }
        };
    }

    /** A connection allows CDC when its database has a CDC template. */
    public static boolean isCDCAllowedConnection(DatabaseConnection conn) {
        EDatabaseTypeName dbType = CDCUtils.getDBType(conn);
        // An Oracle SID connection has no mode -1 mapping but has a trigger-mode one, so it is
        // allowed. The XStream mapping lists no database types, so it never matches here.
        return dbType != null && (ECDCMappingDB.indexof(dbType) != null
                || ECDCMappingDB.indexof(PropertyConstants.CDCTypeMode.TRIGGER_MODE, dbType) != null);
    }
}
