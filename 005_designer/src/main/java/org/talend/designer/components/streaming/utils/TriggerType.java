package org.talend.designer.components.streaming.utils;

/** The triggers of a structured-streaming query, each a format whose %s takes the trigger's parameter. */
public enum TriggerType {

    /**
     * Only ProcessingTime and Continuous have a %s; String.format leaves the other two unchanged
     * even when it gets an argument.
     */
    FIXED_INTERVAL("org.apache.spark.sql.streaming.Trigger.ProcessingTime(%s)"),
    AVAILABLE_NOW("org.apache.spark.sql.streaming.Trigger.AvailableNow()"),
    ONCE("org.apache.spark.sql.streaming.Trigger.Once()"),
    CONTINUOUS("org.apache.spark.sql.streaming.Trigger.Continuous(%s)");

    private final String format;

    TriggerType(String format) {
        this.format = format;
    }

    /** The format of the trigger of that name; an unknown name throws IllegalArgumentException. */
    public static String get(String name) {
        // The name must match the constant exactly: "ONCE", not "once".
        return valueOf(name).format;
    }
}
