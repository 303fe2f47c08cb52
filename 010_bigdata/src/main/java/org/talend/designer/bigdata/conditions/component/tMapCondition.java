package org.talend.designer.bigdata.conditions.component;

import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.INode;
import org.talend.hadoop.distribution.ESparkVersion;
import org.talend.hadoop.distribution.spark.SparkVersionUtil;

/**
 * Passes on Spark 2.4 or later when the node has no incoming or outgoing REJECT connections.
 */
public class tMapCondition implements ComponentCondition {

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.talend.designer.bigdata.conditions.component.ComponentCondition#isValid(org.talend.core.model.process.INode)
	 */
	@Override
	public boolean isValid(final INode node) {
		// Force ignoring if Spark Version < 2.4 or if there are reject connections
		try {
			// An empty node list throws IndexOutOfBoundsException, which the handler below
			// also catches.
			final INode tSC = node.getProcess().getNodesOfType("tSparkConfiguration").get(0);
			final ESparkVersion sparkVersion = SparkVersionUtil.getSparkVersion(tSC);
			if (sparkVersion.compareTo(ESparkVersion.SPARK_2_4) >= 0 && node.getIncomingConnections(EConnectionType.REJECT).isEmpty() && node.getOutgoingConnections(EConnectionType.REJECT).isEmpty()) {
				return true;
			} else {
				return false;
			}
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			// no tSparkConfiguration, so tMap will be ignored.
			return false;
		}
	}
}
