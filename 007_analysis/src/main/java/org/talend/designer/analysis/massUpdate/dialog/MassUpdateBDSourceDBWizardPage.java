/*
 * Narrows the source page's choice of target to the other Hadoop cluster nodes in the same parent
 * folder as the cluster being updated.
 */
package org.talend.designer.analysis.massUpdate.dialog;

import java.util.ArrayList;
import java.util.List;

import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

/**
 * Source page for a Hadoop cluster: the targets are the other Hadoop clusters beside it.
 */
public class MassUpdateBDSourceDBWizardPage extends MassUpdateSourceDBWizardPage {

    /**
     * Kept here because the base class keeps its source node private; it is the same node that is
     * passed to super.
     */
    private final IRepositoryNode clusterNode;

    public MassUpdateBDSourceDBWizardPage(IRepositoryNode sourceNode) {
        super(sourceNode);
        this.clusterNode = sourceNode;
    }

    @Override
    protected List<IRepositoryNode> findTargetNodes() {
        List<IRepositoryNode> nodes = new ArrayList<IRepositoryNode>();
        if (clusterNode instanceof RepositoryNode && ((RepositoryNode) clusterNode).getParent() != null) {
            for (IRepositoryNode child : ((RepositoryNode) clusterNode).getParent().getChildren()) {
                // The identity comparison leaves the cluster itself out, and a sibling counts only
                // when MassUpdateUtil recognises it as a Hadoop cluster node.
                if (child != clusterNode && MassUpdateUtil.isHadoopClusterNode(child)) {
                    nodes.add(child);
                }
            }
        }
        return nodes;
    }
}
