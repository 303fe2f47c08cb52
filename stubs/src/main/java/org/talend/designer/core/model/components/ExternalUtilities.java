// Stand-in for the studio host: prepares the external editor data of a node (tMap...).
package org.talend.designer.core.model.components;

import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;

public final class ExternalUtilities {

    private ExternalUtilities() {
    }

    /** The node's external node, its data set from the node. */
    public static IExternalNode getExternalNodeReadyToOpen(INode node) {
        IExternalNode externalNode = node.getExternalNode();
        if (externalNode != null && node.getExternalData() != null) {
            externalNode.setExternalData(node.getExternalData());
        }
        return externalNode;
    }
}
