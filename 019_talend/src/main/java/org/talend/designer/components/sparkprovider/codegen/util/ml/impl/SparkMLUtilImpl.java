/*
 * Decides Spark ML usage from one per-node parameter. The tree check walks each subtree and hands
 * its nodes to the list check, which asks the per-node check about each node. Both loops stop at
 * the first match. The per-node check reads the parameter's string value and parses it as a
 * boolean, so nothing else about the node matters.
 */
package org.talend.designer.components.sparkprovider.codegen.util.ml.impl;

import java.util.List;

import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.designer.codegen.config.NodesSubTree;
import org.talend.designer.codegen.config.NodesTree;
import org.talend.designer.components.sparkprovider.codegen.util.ml.SparkMLUtil;

public class SparkMLUtilImpl implements SparkMLUtil {

    /**
     * Name of the node parameter whose string value marks a node as using the ML API.
     */
    public static final String IS_USING_SPARK_ML_API = "IS_USING_SPARK_ML_API";

    /* (non-Javadoc)
     * @see org.talend.designer.components.sparkprovider.codegen.util.ml.SparkMLUtil#isThereAtLeastOneMLComponent(java.util.List)
     */
    @Override
    public boolean isThereAtLeastOneMLComponent(List<? extends INode> nodes) {
        boolean result = false;
        // An empty list yields false; the first node flagged true ends the scan early.
        for (INode node : nodes) {
            if (isNodeUsingMLApi(node)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * @see org.talend.designer.components.sparkprovider.codegen.util.ml.SparkMLUtil#isThereAtLeastOneMLComponent(org.talend.designer.codegen.config.NodesTree)
     */
    @Override
    public boolean isThereAtLeastOneMLComponent(NodesTree nodesTree) {
        boolean result = false;
        // A tree with no subtrees, or whose subtrees hold no flagged node, yields false.
        for (NodesSubTree nodesSubTree : nodesTree.getSubTrees()) {
            if (isThereAtLeastOneMLComponent(nodesSubTree.getNodes())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * @see org.talend.designer.components.sparkprovider.codegen.util.ml.SparkMLUtil#isNodeUsingMLApi(org.talend.core.model.process.INode)
     */
    @Override
    public boolean isNodeUsingMLApi(INode node) {
        boolean result = false;
        IElementParameter elementParameter = node.getElementParameter(IS_USING_SPARK_ML_API);
        // A node without this parameter counts as not using the ML API.
        if (elementParameter != null) {
            // Boolean.valueOf gives true only for the text "true" in any letter case; any other
            // value, including null, gives false.
            result = Boolean.valueOf(ElementParameterParser.getStringElementParameterValue(elementParameter));
        }
        return result;
    }
}
