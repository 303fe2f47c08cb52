package org.talend.designer.cdc.template.model;

import org.talend.core.database.EDatabaseTypeName;
import org.talend.core.model.metadata.designerproperties.PropertyConstants;

/**
 * The CDC template of each database and mode, with the file under resource/ that holds it.
 */
public enum ECDCMappingDB {
    /**
     * The Oracle types appear under both trigger and log mode; the mode chooses between them.
     */
    ORACLE_TRIGGER("cdc_oracle_trigger.xml", PropertyConstants.CDCTypeMode.TRIGGER_MODE, EDatabaseTypeName.ORACLEFORSID, //$NON-NLS-1$
            EDatabaseTypeName.ORACLESN, EDatabaseTypeName.ORACLE_OCI, EDatabaseTypeName.ORACLE_CUSTOM),
    ORACLE_LOG("cdc_oracle_log.xml", PropertyConstants.CDCTypeMode.LOG_MODE, EDatabaseTypeName.ORACLEFORSID, //$NON-NLS-1$
            EDatabaseTypeName.ORACLESN, EDatabaseTypeName.ORACLE_OCI, EDatabaseTypeName.ORACLE_CUSTOM),
    /**
     * Lists no database types, so neither indexof ever returns this mapping.
     */
    ORACLE_XSTREAM("cdc_oracle_xstream.xml", PropertyConstants.CDCTypeMode.XSTREAM_MODE), //$NON-NLS-1$
    /**
     * Mode -1 marks a database with a single CDC mode; indexof(dbType) looks it up.
     */
    SYBASE("cdc_sybase.xml", -1, EDatabaseTypeName.SYBASEASE), //$NON-NLS-1$
    INFORMIX("cdc_informix.xml", -1, EDatabaseTypeName.INFORMIX), //$NON-NLS-1$
    INGRES("cdc_ingres.xml", -1, EDatabaseTypeName.INGRES), //$NON-NLS-1$
    AS400("cdc_as400.xml", -1, EDatabaseTypeName.AS400); //$NON-NLS-1$

    private final String mappingFileName;

    private final int mode;

    private final EDatabaseTypeName[] dbTypes;

    ECDCMappingDB(String mappingFileName, int mode, EDatabaseTypeName... dbTypes) {
        this.mappingFileName = mappingFileName;
        this.mode = mode;
        this.dbTypes = dbTypes;
    }

    public String getMappingFileName() {
        return mappingFileName;
    }

    private boolean isFor(EDatabaseTypeName dbType) {
        for (EDatabaseTypeName type : dbTypes) {
            if (type == dbType) {
                return true;
            }
        }
        return false;
    }

    /** The mapping of the database in the given CDC mode. */
    public static ECDCMappingDB indexof(int mode, EDatabaseTypeName dbType) {
        for (ECDCMappingDB mapping : values()) {
            // The first match in declaration order wins.
            if (mapping.mode == mode && mapping.isFor(dbType)) {
                return mapping;
            }
        }
        return null;
    }

    /** The mapping of a database that has a single CDC mode. */
    public static ECDCMappingDB indexof(EDatabaseTypeName dbType) {
        return indexof(-1, dbType);
    }
}
