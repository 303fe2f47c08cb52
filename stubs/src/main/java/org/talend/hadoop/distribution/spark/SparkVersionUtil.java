// Stand-in for the studio host: the Spark version a Spark configuration node names.
package org.talend.hadoop.distribution.spark;

import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.hadoop.distribution.ESparkVersion;

public final class SparkVersionUtil {

    private SparkVersionUtil() {
    }

    /** The version in the node's SPARK_VERSION parameter (e.g. "SPARK_2_4"), or null when it names none. */
    public static ESparkVersion getSparkVersion(INode sparkConfiguration) {
        IElementParameter param = sparkConfiguration.getElementParameter("SPARK_VERSION");
        if (param == null || param.getValue() == null) {
            return null;
        }
        String value = String.valueOf(param.getValue());
        for (ESparkVersion version : ESparkVersion.values()) {
            if (value.startsWith(version.name())) {
                return version;
            }
        }
        return null;
    }
}
