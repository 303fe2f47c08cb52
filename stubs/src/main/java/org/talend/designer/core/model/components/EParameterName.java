// Stand-in for the studio host: names of the parameters every node or link has.
package org.talend.designer.core.model.components;

public enum EParameterName {
    UNIQUE_NAME,
    TSTATCATCHER_STATS,
    MONITOR_CONNECTION,
    DB_TYPE,
    DBNAME,
    DBFILE,
    ACTIVATE,
    COMPONENT_NAME,
    UPDATE_COMPONENTS,
    PREVIEW,
    COMPONENT_LIST,
    PARTITIONER,
    REPARTITIONER,
    DEPARTITIONER,
    NUM_PARTITIONS,
    PART_QUEUE_SIZE,
    DEPART_QUEUE_SIZE,
    PROCESS_TYPE_VERSION,
    PROPERTY_TYPE,
    STARTABLE,
    VALUES,
    LABEL,
    FILENAME,
    TABLE,
    REPOSITORY_PROPERTY_TYPE,
    SCHEMA_TYPE,
    REPOSITORY_SCHEMA_TYPE,
    DESCRIPTION,
    PURPOSE,
    NOTE_COLOR,
    NOTE_LINECOLOR,
    NOTETXT_COLOR,
    NOTE_FONT,
    FONT_SIZE,
    FONT_BOLD,
    FONT_ITALIC,
    NOTELABEL_CENTER,
    NOTETXT_LEFT,
    NOTETXT_RIGHT,
    NOTETXT_CENTER,
    NOTETXT_TOP,
    NOTETXT_BOTTOM,
    PROCESS_TYPE_PROCESS,
    QUERYSTORE_TYPE,
    REPOSITORY_QUERYSTORE_TYPE,
    REPOSITORY_VALIDATION_RULE_TYPE,
    SAP_FUNCTION,
    SQLPATTERN_VALUE,
    VALIDATION_RULE_TYPE,
    CONNECTION,
    PARALLELIZE;

    public String getName() {
        return name();
    }

    /** The name as shown: words in capitals, the underscores as spaces. */
    public String getDisplayName() {
        StringBuilder sb = new StringBuilder();
        for (String word : name().toLowerCase().split("_")) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }
}
