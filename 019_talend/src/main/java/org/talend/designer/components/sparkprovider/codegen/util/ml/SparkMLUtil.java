/*
 * Declares checks for whether a single node, or any node in a node list or node tree, is marked as
 * using Spark ML.
 */
package org.talend.designer.components.sparkprovider.codegen.util.ml;

import java.util.List;

import org.talend.core.model.process.INode;
import org.talend.designer.codegen.config.NodesTree;

public interface SparkMLUtil {

    public boolean isThereAtLeastOneMLComponent(NodesTree nodesTree);

    public boolean isThereAtLeastOneMLComponent(List<? extends INode> nodes);

    public boolean isNodeUsingMLApi(INode node);
}
