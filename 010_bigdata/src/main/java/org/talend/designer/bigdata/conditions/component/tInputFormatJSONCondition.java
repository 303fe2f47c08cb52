/*
 * Accepts a JSON input format node only when the job runs in YARN cluster or Databricks Spark mode
 * and the node has S3 Select enabled.
 */
package org.talend.designer.bigdata.conditions.component;

import java.util.Arrays;
import java.util.List;

import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.INode;
import org.talend.hadoop.distribution.constants.apache.ESparkMode;

public class tInputFormatJSONCondition implements ComponentCondition {

    @Override
    public boolean isValid(INode node) {

        final List<String> compatibleSparkModes = Arrays.asList(ESparkMode.YARN_CLUSTER.name(), ESparkMode.DATABRICKS.name());

        // Reads the mode from the first tSparkConfiguration; nothing here handles an empty list.
        final INode tSparkConfiguration = node.getProcess().getNodesOfType("tSparkConfiguration").get(0);
        final String sparkMode = ElementParameterParser.getValue(tSparkConfiguration, "__SPARK_MODE__");
        final Boolean useS3Select = ElementParameterParser.getBooleanValue(node, "__USE_S3_SELECT__");
        // useS3Select unboxes here, so a null would throw NullPointerException; it is evaluated
        // only when the mode matches.
        if (compatibleSparkModes.contains(sparkMode) && useS3Select) {
            return true;
        } else {
            return false;
        }
    }
}
