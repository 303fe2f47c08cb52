/*
 * Flags Spark batch components whose names start with a listed prefix as errors when the job's
 * Spark configuration runs on the Cloudera Altus distribution outside local mode. needsCheck
 * filters nodes by category and component name. check then reads the first tSparkConfiguration
 * node of the node's process and reports the error on the checked node through Problems.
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

public class SparkAltusProblem implements NodeProblem {
    
    /**
     * Prefixes are matched with startsWith, so a component named tDeltaLakeOutput counts as
     * tDeltaLake.
     */
    private static final String[] COMPONENTS_BATCH = new String[] {"tDeltaLake"};
    
    @Override
    public boolean needsCheck(Node node) {
        ComponentCategory cat = ComponentCategory.getComponentCategoryFromName(node.getComponent().getType()); 
        // Nodes of any other category are never checked.
        if (cat == ComponentCategory.CATEGORY_4_SPARK) {
            for(String comp : COMPONENTS_BATCH) {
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
        // When several configuration nodes exist, only the first in the returned list decides.
        List<? extends INode> listConfig = node.getProcess().getNodesOfType("tSparkConfiguration");
        if (listConfig != null && listConfig.size() > 0) {
            INode sparkConfig = listConfig.get(0);
            IElementParameter elementWithLocalMode = sparkConfig.getElementParameter("SPARK_LOCAL_MODE");
            IElementParameter elementWithDistribution = sparkConfig.getElementParameter("DISTRIBUTION"); //$NON-NLS-1$
            // If either parameter is missing from the configuration node, no problem is reported.
            if (elementWithLocalMode != null && elementWithDistribution != null) {
                boolean isLocalMode = (Boolean) elementWithLocalMode.getValue();
                String distribution = (String) elementWithDistribution.getValue();
                // Local mode suppresses the error whatever the distribution, and calling equals on
                // the constant tolerates a null distribution.
                if (!isLocalMode && "CLOUDERA_ALTUS".equals(distribution)) {
                    Problems.add(Problem.ProblemStatus.ERROR, node,
                            Messages.getString("Node.checkSparkAltusComponent"));
                } 
            }
        }
    }

}
