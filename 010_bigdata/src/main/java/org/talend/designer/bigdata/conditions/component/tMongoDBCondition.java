/*
 * Accepts a MongoDB node only when the first tSparkConfiguration is Spark 3.1 or later and the
 * first tMongoDBConfiguration's DB_VERSION is MONGODB_4_4_X. The input and output subclasses reuse
 * this check unchanged.
 */
package org.talend.designer.bigdata.conditions.component;

import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.INode;
import org.talend.hadoop.distribution.ESparkVersion;
import org.talend.hadoop.distribution.spark.SparkVersionUtil;

public class tMongoDBCondition implements ComponentCondition {

    @Override
    public boolean isValid(final INode node) {
        // Requires Spark 3.1 or later
        final boolean isAtLeastSpark31 = SparkVersionUtil
                .getSparkVersion(
                        node.getProcess().getNodesOfType("tSparkConfiguration").get(0))
                .compareTo(ESparkVersion.SPARK_3_1) >= 0;

        if (isAtLeastSpark31) {
            // The lookup happens only after the version test passes, so on older Spark a missing
            // MongoDB configuration is never read. On 3.1 or later, get(0) on an empty list
            // throws.
            final INode mongoDBConfigNode = node.getProcess().getNodesOfType("tMongoDBConfiguration").get(0);
            return "MONGODB_4_4_X".equals(ElementParameterParser.getValue(mongoDBConfigNode, "__DB_VERSION__"));
        }

        return false;
    }

}
