// Stand-in for the studio host: tells the top nodes of the repository view's job folders apart.
package org.talend.repository.view.di.viewer.tester;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

public class JobTopNodesPropertyTester {

    /** The top "Job Designs" folder: a system folder holding standard jobs, with no parent folder of that type. */
    public boolean isJobDesignsNode(RepositoryNode node) {
        return node != null && node.getType() == IRepositoryNode.ENodeType.SYSTEM_FOLDER
                && ERepositoryObjectType.PROCESS.equals(node.getProperties(IRepositoryNode.EProperties.CONTENT_TYPE))
                && (node.getParent() == null || node.getParent().getType() != IRepositoryNode.ENodeType.SYSTEM_FOLDER);
    }

    /** A node of the standard jobs: one whose content type is PROCESS. */
    public boolean isStandardNode(Object node) {
        return node instanceof RepositoryNode
                && ERepositoryObjectType.PROCESS.equals(((RepositoryNode) node).getProperties(IRepositoryNode.EProperties.CONTENT_TYPE));
    }
}
