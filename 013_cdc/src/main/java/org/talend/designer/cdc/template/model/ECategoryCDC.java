package org.talend.designer.cdc.template.model;

/**
 * The sections of a CDC template file: its variables, then the SQL of the subscriber table (foundation), the CDC
 * table, view and triggers. The name is the XML element of the section.
 */
public enum ECategoryCDC {
    /**
     * Each name equals the constant's own name, so CDCTemplate's key reads the same with either
     * one.
     */
    CDCVariable("CDCVariable"), //$NON-NLS-1$
    CDCFoundation("CDCFoundation"), //$NON-NLS-1$
    CDCTable("CDCTable"), //$NON-NLS-1$
    CDCView("CDCView"), //$NON-NLS-1$
    CDCTrigger("CDCTrigger"); //$NON-NLS-1$

    private final String name;

    ECategoryCDC(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
