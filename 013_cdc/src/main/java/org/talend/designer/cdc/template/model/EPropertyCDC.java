package org.talend.designer.cdc.template.model;

/**
 * The property of an action: which trigger (insert, update, delete) or which data to delete.
 */
public enum EPropertyCDC {
    /**
     * The names are the template's property values; index matches them exactly.
     */
    TRIGGER_I("I"), //$NON-NLS-1$
    TRIGGER_U("U"), //$NON-NLS-1$
    TRIGGER_D("D"), //$NON-NLS-1$
    DELETE_DATA("DeleteData"), //$NON-NLS-1$
    DELETE_ALL_DATA("DeleteAllData"); //$NON-NLS-1$

    private final String name;

    EPropertyCDC(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static EPropertyCDC index(String name) {
        for (EPropertyCDC property : values()) {
            // Matching is exact and case-sensitive; an unknown name gives null.
            if (property.name.equals(name)) {
                return property;
            }
        }
        return null;
    }
}
