/*
 * Supplies the settings for writing a structured stream to a table: the table name, the checkpoint
 * option, the query name, the trigger and the output mode, each read from the argument's
 * parameters with a fallback. trigger fills a Spark Trigger expression template chosen by trigger
 * type. startMethod picks the start call from the Spark version.
 */
package org.talend.designer.components.streaming;

import java.util.HashMap;
import java.util.Map;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class TIcebergOutput implements DesignerComponent.WithOneInput, DesignerComponent.BigDataComponent {
    private final BigDataCodeGeneratorArgument argument;
    /**
     * Maps each trigger type to a Java expression template whose %1$s is replaced by the trigger
     * parameter.
     */
    private static final Map<String, String> triggerTypeToClass = new HashMap<>();

    static {
        triggerTypeToClass.put("FIXED_INTERVAL", "org.apache.spark.sql.streaming.Trigger.ProcessingTime(%1$s)");
        triggerTypeToClass.put("AVAILABLE_NOW", "org.apache.spark.sql.streaming.Trigger.AvailableNow()");
        triggerTypeToClass.put("CONTINUOUS", "org.apache.spark.sql.streaming.Trigger.Continuous(%1$s)");
    }

    public TIcebergOutput(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    public String table() {
        return parameter("__TABLE__", "");
    }

    public String startMethod() {
        // Version names are compared as strings, so the order is lexicographic. For example,
        // SPARK_3_1_x sorts after SPARK_3_0_x and gives toTable(), while SPARK_3_0_x itself gives
        // start().
        return sparkVersion().compareTo("SPARK_3_0_x") > 0
                ? "toTable()" : "start()";
    }

    public Map<String, String> options() {
        Map<String, String> options = new HashMap<>();
        // The checkpoint location is the only option set here.
        options.put("\"checkpointLocation\"", parameter("__CHECKPOINT_LOCATION__", "my/checkpoint/location"));
        return options;
    }

    public boolean setQueryName() {
        return booleanParameter("__SET_QUERY_NAME__", false);
    }

    public String queryName() {
        return parameter("__QUERY_NAME__", "");
    }

    public boolean setTrigger() {
        return booleanParameter("__SET_TRIGGER__", false);
    }

    public String trigger() {
        // AVAILABLE_NOW has no placeholder, so its parameter is ignored. A trigger type missing
        // from the map gives a null template, which String.format rejects with a
        // NullPointerException.
        return String.format(triggerTypeToClass.get(parameter("__TRIGGER_TYPE__", "AVAILABLE_NOW")), parameter("__TRIGGER_PARAMETER__", ""));
    }

    public String outputMode() {
        return parameter("__OUTPUT_MODE__", "Append()");
    }

}
