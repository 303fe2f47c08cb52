/*
 * Keeps named parameters per tag in a two-level map. get returns the caller's default when the tag
 * or the name is absent.
 */
package org.talend.bigdata.dataflow.spark.common;

import java.util.HashMap;

public class SparkTagParameters {

    private final HashMap<String, HashMap<String, Object>> mTagParameters = new HashMap<>();

    public static final String RETAIN_KEY = "retain_key";
    public static final String INTERMEDIATE = "intermediate";
    public static final String STORAGE_LEVEL = "storage_level";

    public SparkTagParameters() {
    }

    public <T> T get(String tag, String name, T defaultValue) {
        HashMap<String, Object> connection = mTagParameters.get(tag);
        if (connection == null) {
            return defaultValue;
        }
        Object value = connection.get(name);
        // A stored null cannot be told apart from a missing entry, so it also yields the default.
        if (value == null) {
            return defaultValue;
        }
        // This is an unchecked cast, so a value of the wrong type fails with ClassCastException
        // only where the caller uses the result.
        return (T) value;
    }

    public void set(String tag, String name, Object value) {
        HashMap<String, Object> connection = mTagParameters.get(tag);
        // The inner map for a tag is created on the first set call for that tag.
        if (connection == null) {
            mTagParameters.put(tag, connection = new HashMap<>());
        }
        connection.put(name, value);
    }

}
