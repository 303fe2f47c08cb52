// Stand-in for the studio host: the kinds of job converters.
package org.talend.designer.core.convert;

public enum ProcessConverterType {
    CONVERTER_FOR_MAPREDUCE,
    CONVERTER_FOR_STORM
}
