/*
 * Turns a writer component's parameters into streaming-query settings: query name, trigger
 * expression, output mode and writer options. Each default method reads one named parameter
 * through the inherited parameter lookups and falls back to a default when it is unset.
 */
package org.talend.designer.components;

import java.util.HashMap;
import java.util.Map;

public interface StructuredStreamComponent extends DesignerComponent.BigDataComponent {

    interface StreamWriter extends StructuredStreamComponent {

        /**
         * Immutable map from trigger type to expression template; the %1$s slot is filled by
         * trigger(), so FIXED_INTERVAL with parameter 10 gives Trigger.ProcessingTime(10).
         */
        Map<String, String> TRIGGER_TYPE_TO_CLASS = Map.of("FIXED_INTERVAL",
                "org.apache.spark.sql.streaming.Trigger.ProcessingTime(%1$s)", "AVAILABLE_NOW",
                "org.apache.spark.sql.streaming.Trigger.AvailableNow()", "CONTINUOUS",
                "org.apache.spark.sql.streaming.Trigger.Continuous(%1$s)");

        default boolean setQueryName() {
            return booleanParameter("__SET_QUERY_NAME__", false);
        }

        default String queryName() {
            return parameter("__QUERY_NAME__", "");
        }

        default boolean setTrigger() {
            return booleanParameter("__SET_TRIGGER__", false);
        }

        /**
         * Looks up the trigger template by the __TRIGGER_TYPE__ value and formats %1$s with
         * __TRIGGER_PARAMETER__; AVAILABLE_NOW ignores the parameter. A type missing from the map
         * yields a null format and String.format throws.
         */
        default String trigger() {
            return String.format(TRIGGER_TYPE_TO_CLASS.get(parameter("__TRIGGER_TYPE__", "AVAILABLE_NOW")), parameter("__TRIGGER_PARAMETER__", ""));
        }

        default String outputMode() {
            return parameter("__OUTPUT_MODE__", "Append()");
        }

        default Map<String, String> options() {
            // A new mutable map is built on each call, so callers may add entries without
            // affecting later calls.
            Map<String, String> options = new HashMap<>();
            // The key keeps its literal double quotes, so it appears quoted wherever the map is
            // written out as text.
            options.put("\"checkpointLocation\"", parameter("__CHECKPOINT_LOCATION__", "my/checkpoint/location"));
            return options;
        }

    }

}
