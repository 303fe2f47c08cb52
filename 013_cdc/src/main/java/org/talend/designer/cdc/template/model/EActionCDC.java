package org.talend.designer.cdc.template.model;

/**
 * The actions a template gives SQL for; the name is the XML element of the action.
 */
public enum EActionCDC {
    CREATE("Create"), //$NON-NLS-1$
    DROP("Drop"), //$NON-NLS-1$
    INSERT("Insert"), //$NON-NLS-1$
    DELETE("Delete"), //$NON-NLS-1$
    ACTIVE("Active"), //$NON-NLS-1$
    DEACTIVE("Deactive"); //$NON-NLS-1$

    private final String name;

    EActionCDC(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static EActionCDC index(String name) {
        for (EActionCDC action : values()) {
            // Matches the element name exactly: "Create" finds CREATE, but "CREATE" finds nothing
            // and returns null.
            if (action.name.equals(name)) {
                return action;
            }
        }
        return null;
    }
}
