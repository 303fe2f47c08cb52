// Stand-in for the studio host: the kinds of link between two nodes of a job.
package org.talend.core.model.process;

public enum EConnectionType {
    FLOW_MAIN("FLOW", "row", EConnectionType.DATA | EConnectionType.MAIN | EConnectionType.UNIQUE_NAME),
    FLOW_REF("FLOW", "row", EConnectionType.DATA | EConnectionType.USE_TARGET_METADATA | EConnectionType.UNIQUE_NAME),
    FLOW_MERGE("FLOW", "row", EConnectionType.DATA | EConnectionType.MAIN | EConnectionType.UNIQUE_NAME),
    REJECT("REJECT", "reject", EConnectionType.DATA | EConnectionType.UNIQUE_NAME),
    ITERATE("ITERATE", "iterate", EConnectionType.EXECUTION),
    ON_SUBJOB_OK("SUBJOB_OK", "OnSubjobOk", EConnectionType.EXECUTION),
    ON_SUBJOB_ERROR("SUBJOB_ERROR", "OnSubjobError", EConnectionType.EXECUTION),
    ON_COMPONENT_OK("COMPONENT_OK", "OnComponentOk", EConnectionType.EXECUTION),
    ON_COMPONENT_ERROR("COMPONENT_ERROR", "OnComponentError", EConnectionType.EXECUTION),
    RUN_IF("RUN_IF", "If", EConnectionType.EXECUTION),
    RUN_AFTER("RUN_AFTER", "after", EConnectionType.EXECUTION),
    TABLE("TABLE", "table", EConnectionType.DATA);

    /** Category bits: a main flow, a data flow, a trigger, a flow that takes its schema from its target. */
    public static final int MAIN = 1;

    public static final int DATA = 2;

    public static final int EXECUTION = 4;

    public static final int USE_TARGET_METADATA = 8;

    private final String name;

    private final String defaultLinkName;

    private final int categories;

    EConnectionType(String name, String defaultLinkName, int categories) {
        this.name = name;
        this.defaultLinkName = defaultLinkName;
        this.categories = categories;
    }

    public String getName() {
        return name;
    }

    public String getDefaultLinkName() {
        return defaultLinkName;
    }

    public boolean hasConnectionCategory(int category) {
        return (categories & category) != 0;
    }

    /** The type whose name (or enum name) is the given one, or null. */
    public static EConnectionType getTypeFromName(String name) {
        for (EConnectionType type : values()) {
            if (type.name.equals(name) || type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /** Category bit: a link whose name must be unique in the job (the data flows). */
    public static final int UNIQUE_NAME = 32;

    /** The id a saved link keeps its kind under (its line style). */
    public int getId() {
        return ordinal();
    }

    public static EConnectionType getTypeFromId(int id) {
        for (EConnectionType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return FLOW_MAIN;
    }

    /** The colour a link of this type is drawn in. */
    public org.eclipse.swt.graphics.RGB getRGB() {
        if (hasConnectionCategory(EXECUTION)) {
            return new org.eclipse.swt.graphics.RGB(255, 102, 0);
        }
        if (this == REJECT) {
            return new org.eclipse.swt.graphics.RGB(255, 0, 0);
        }
        return new org.eclipse.swt.graphics.RGB(0, 0, 0);
    }
}
