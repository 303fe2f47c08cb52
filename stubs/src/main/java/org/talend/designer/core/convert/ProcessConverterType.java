// Stand-in for the studio host: the kinds of job converters.
package org.talend.designer.core.convert;

public enum ProcessConverterType {
    CONVERTER_FOR_SPARK_JOBLET,
    CONVERTER_FOR_SPARK_STREAMING_JOBLET,
    CONVERTER_FOR_MAPREDUCE,
    CONVERTER_FOR_STORM
}
