/*
 * Reports a consistency error on a Spark or Spark Streaming node whose date-to-timestamp dataframe
 * substitution flag differs from the flag of any listed component in the same process. needsCheck
 * limits the check to listed components in those categories. check then compares this node's flag
 * with every node of each listed type.
 */
package org.talend.designer.spark.problems;

import java.util.Arrays;
import java.util.List;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.Problem;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodeProblem;
import org.talend.designer.core.ui.views.problems.Problems;
import org.talend.designer.spark.i18n.Messages;

public class DataframeDateTypeSubstitutionCompatibilityProblem implements NodeProblem {

    /**
     * Names that decide which nodes get checked and which nodes they are compared with.
     */
    private static final List<String> COMPONENTS = Arrays.asList("tFileOutputParquet", "tHiveOutput", "tRedshiftOutput",
            "tSqlRow", "tMatchPairing", "tMatchModel", "tMatchPredict", "tDataShuffling");

    @Override
    public boolean needsCheck(Node node) {
        ComponentCategory cat = ComponentCategory.getComponentCategoryFromName(node.getComponent().getType());
        // Nodes outside both Spark categories are skipped before the name lookup.
        if (((ComponentCategory.CATEGORY_4_SPARK) != cat) && ((ComponentCategory.CATEGORY_4_SPARKSTREAMING) != cat)) {
            return false;
        }
        String currentComponentName = node.getComponent().getName();
        return COMPONENTS.contains(currentComponentName);
    }

    public void check(Node node) {
        // The cast assumes the parameter exists and holds a Boolean on every listed node.
        boolean useTimestampForDatesInDataframesRef = (boolean) node
                .getElementParameter("DATE_TO_TIMESTAMP_DF_TYPE_SUBSTITUTION").getValue();

        // Report an error as soon as any listed component disagrees with this node's setting
        for (String componentName : COMPONENTS) {
            List<INode> nodeList = (List<INode>) node.getProcess().getNodesOfType(componentName);
            for (INode inode : nodeList) {
                boolean useTimestampForDatesInDataframesComp = (boolean) inode
                        .getElementParameter("DATE_TO_TIMESTAMP_DF_TYPE_SUBSTITUTION").getValue();
                // XOR is true only when the flags differ, such as true against false.
                if (useTimestampForDatesInDataframesComp ^ useTimestampForDatesInDataframesRef) {
                    String message = Messages.getString("Node.checkDateTypeSubstitutionInDataframeConsistency"); //$NON-NLS-1$
                    Problems.add(Problem.ProblemStatus.ERROR, node, message);
                    // Returning after the first mismatch reports this node at most once per check.
                    return;
                }
            }
        }
    }
}
