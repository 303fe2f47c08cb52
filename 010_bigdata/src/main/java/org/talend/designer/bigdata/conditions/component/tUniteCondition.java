package org.talend.designer.bigdata.conditions.component;

import org.talend.core.model.process.INode;
import org.talend.hadoop.distribution.ESparkVersion;
import org.talend.hadoop.distribution.spark.SparkVersionUtil;

/**
 * Passes only when the Spark version is strictly above 2.2.
 */
public class tUniteCondition implements ComponentCondition {

    /**
     * {@inheritDoc}
     * 
     * @see org.talend.designer.bigdata.conditions.component.ComponentCondition#isValid(org.talend.core.model.process.INode)
     */
    @Override
    public boolean isValid(final INode tSUComponent) {
        // Force ignoring if Spark Version <= 2.2
        try {
            // An empty node list throws IndexOutOfBoundsException, which is also caught below.
            final INode tSC = tSUComponent.getProcess().getNodesOfType("tSparkConfiguration").get(0);
            final ESparkVersion sparkVersion = SparkVersionUtil.getSparkVersion(tSC);
            if (sparkVersion.compareTo(ESparkVersion.SPARK_2_2) > 0) {
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            // no tSparkConfiguration, so tSU will be ignored.
            return false;
        }
    }

}
