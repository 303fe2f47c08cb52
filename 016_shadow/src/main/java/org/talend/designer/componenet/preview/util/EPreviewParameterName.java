package org.talend.designer.componenet.preview.util;

/**
 * Names of the connection parameters a preview copies from a connection node to the previewed node.
 */
public enum EPreviewParameterName {
    /**
     * Each label equals its constant's name. The label is the parameter name, so a renamed
     * constant must keep its label.
     */
    HOST("HOST"), //$NON-NLS-1$
    USER("USER"), //$NON-NLS-1$
    PASS("PASS"), //$NON-NLS-1$
    PORT("PORT"), //$NON-NLS-1$
    DBNAME("DBNAME"), //$NON-NLS-1$
    PROPERTIES("PROPERTIES"), //$NON-NLS-1$
    SCHEMA_DB("SCHEMA_DB"), //$NON-NLS-1$
    DB_VERSION("DB_VERSION"), //$NON-NLS-1$
    JDBC_URL("JDBC_URL"), //$NON-NLS-1$
    MDMURL("MDMURL"), //$NON-NLS-1$
    MDMUSER("MDMUSER"), //$NON-NLS-1$
    MDMPASS("MDMPASS"); //$NON-NLS-1$

    private final String label;

    EPreviewParameterName(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
