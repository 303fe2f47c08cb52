/*
 * Reports an error on Spark batch or Spark streaming components from listed families when the
 * job's Spark configuration targets the Qubole distribution and is not in local mode. needsCheck
 * picks the prefix list by the node's category. check reads the first tSparkConfiguration node in
 * the node's process and adds the error through Problems, keyed to the checked node.
 */
package org.talend.designer.spark.problems;

import java.util.List;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.Problem;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodeProblem;
import org.talend.designer.core.ui.views.problems.Problems;
import org.talend.designer.spark.i18n.Messages;

public class SparkQuboleProblem implements NodeProblem {
    
    /**
     * Batch prefixes are matched with startsWith, and tDeltaLake and tKudu appear only in this
     * list.
     */
    private static final String[] COMPONENTS_BATCH = new String[] {"tDeltaLake", "tHive", "tHBase", "tKudu", "tAzure", "tJDBC"};
    /**
     * Streaming prefixes form a subset of the batch list.
     */
    private static final String[] COMPONENTS_STREAMING = new String[] {"tHive", "tHBase", "tAzure", "tJDBC"};

    @Override
    public boolean needsCheck(Node node) {
        ComponentCategory cat = ComponentCategory.getComponentCategoryFromName(node.getComponent().getType()); 
        if (cat == ComponentCategory.CATEGORY_4_SPARK) {
            for(String comp : COMPONENTS_BATCH) {
                if(node.getComponent().getName().startsWith(comp)) {
                    return true;
                }
            }
        }
        // A batch node with no matching prefix reaches this point and returns false because its
        // category is not streaming.
        if (cat == ComponentCategory.CATEGORY_4_SPARKSTREAMING) {
            for(String comp : COMPONENTS_STREAMING) {
                if(node.getComponent().getName().startsWith(comp)) {
                    return true;
                }
            }
            return false;
        }
        else {
            return false;
        }
    }

    @Override
    public void check(Node node) {
        if (node.getProcess() == null) {
            return;
        }
        // Only the first configuration node returned is consulted.
        List<? extends INode> listConfig = node.getProcess().getNodesOfType("tSparkConfiguration");
        if (listConfig != null && listConfig.size() > 0) {
            INode sparkConfig = listConfig.get(0);
            IElementParameter elementWithLocalMode = sparkConfig.getElementParameter("SPARK_LOCAL_MODE");
            IElementParameter elementWithDistribution = sparkConfig.getElementParameter("DISTRIBUTION"); //$NON-NLS-1$
            // If either parameter is missing, nothing is reported.
            if (elementWithLocalMode != null && elementWithDistribution != null) {
                boolean isLocalMode = (Boolean) elementWithLocalMode.getValue();
                String distribution = (String) elementWithDistribution.getValue();
                // For example, local mode off with distribution QUBOLE on a tHiveInput node yields
                // one error, while local mode on yields none.
                if (!isLocalMode && "QUBOLE".equals(distribution)) {
                    Problems.add(Problem.ProblemStatus.ERROR, node,
                            Messages.getString("Node.checkSparkQuboleComponent"));
                } 
            }
        }
    }

}
