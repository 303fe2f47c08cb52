/*
 * Accepts a JSON field extraction node only when the job's Spark mode is YARN cluster or
 * Databricks and the upstream node reports that it generates dataset code.
 */
package org.talend.designer.bigdata.conditions.component;

import java.util.Arrays;
import java.util.List;

import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.IBigDataNode;
import org.talend.core.model.process.INode;
import org.talend.hadoop.distribution.constants.apache.ESparkMode;

public class tExtractAbstractJSONFieldsCondition implements ComponentCondition {

    /** {@inheritDoc} */
    @Override
    public boolean isValid(final INode node) {
        
        // Enum names are used because the mode parameter is read below as a plain String.
        final List<String> compatibleSparkModes = Arrays.asList(ESparkMode.YARN_CLUSTER.name(), ESparkMode.DATABRICKS.name());

        // Takes the first tSparkConfiguration; nothing here catches the exception that get(0)
        // throws on an empty list.
        final INode tSparkConfiguration = node.getProcess().getNodesOfType("tSparkConfiguration").get(0);
        final String sparkMode = ElementParameterParser.getValue(tSparkConfiguration, "__SPARK_MODE__");

        // Uses the source of the first incoming connection; the cast throws ClassCastException if
        // that source is not an IBigDataNode.
        final IBigDataNode previousNode = (IBigDataNode) node.getIncomingConnections().get(0).getSource();

        if (compatibleSparkModes.contains(sparkMode) && previousNode.shouldGenerateDatasetCode()) {
            return true;
        } else {
            return false;
        }
    }
}
