package org.talend.designer.bigdata.conditions.job;

import org.talend.core.model.process.IProcess;
import org.talend.hadoop.distribution.ESparkVersion;
import org.talend.hadoop.distribution.spark.SparkVersionUtil;

/**
 * Accepts a process whose first tSparkConfiguration node resolves to Spark 2.0 or later.
 */
public class GreaterEqualThanSpark2JobCondition implements JobCondition {

    @Override
    public boolean isValid(IProcess process) {
        try {
            // Only the first tSparkConfiguration node is consulted. A NullPointerException
            // anywhere in the lookup or comparison, or no such node, is treated as not valid.
            if (SparkVersionUtil.getSparkVersion(process.getNodesOfType("tSparkConfiguration").get(0)) //$NON-NLS-1$
                    .compareTo(ESparkVersion.SPARK_2_0) >= 0) {
                return true;
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            return false;
        }

        return false;
    }

}
