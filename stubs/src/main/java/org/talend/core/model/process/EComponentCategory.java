// Stand-in for the studio host: the tabs a parameter is shown on.
package org.talend.core.model.process;

public enum EComponentCategory {
    ACTION_INPUT_OUTPUT,
    PARAMETERS,
    BASIC,
    ADVANCED,
    TECHNICAL,
    MAIN,
    MAPREDUCE_JOB_CONFIG_FOR_HADOOP,
    SPARK_JOB_CONFIG,
    SPARK_STREAMING_JOB_CONFIG,
    STORM_JOB_CONFIG;
}
