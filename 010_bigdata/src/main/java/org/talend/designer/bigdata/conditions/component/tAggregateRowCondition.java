package org.talend.designer.bigdata.conditions.component;

import org.talend.core.model.process.INode;
import org.talend.hadoop.distribution.ESparkVersion;
import org.talend.hadoop.distribution.spark.SparkVersionUtil;

/**
 * Passes only when the process's first tSparkConfiguration reports a Spark version strictly above
 * 2.0.
 */
public class tAggregateRowCondition implements ComponentCondition {

    /**
     * {@inheritDoc}
     * 
     * @see org.talend.designer.bigdata.conditions.component.ComponentCondition#isValid(org.talend.core.model.process.INode)
     */
    @Override
    public boolean isValid(final INode tSAGComponent) {
        // Force ignoring if Spark Version <= 2.0
        try {
            // With no tSparkConfiguration, get(0) on an empty list throws
            // IndexOutOfBoundsException, which the handler below also catches.
            final INode tSC = tSAGComponent.getProcess().getNodesOfType("tSparkConfiguration").get(0);
            final ESparkVersion sparkVersion = SparkVersionUtil.getSparkVersion(tSC);
            // SPARK_2_0 itself fails because the comparison is strict.
            if (sparkVersion.compareTo(ESparkVersion.SPARK_2_0) > 0) {
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            // no tSparkConfiguration, so tSAG will be ignored.
            return false;
        }
    }

}
