// Stand-in for the studio host: the property tester of the job designs' nodes.
package org.talend.repository.view.di.viewer.tester;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.tester.AbstractNodeTester;
import org.talend.repository.model.RepositoryNode;

public class JobTopNodesPropertyTester extends AbstractNodeTester {

    @Override
    protected Boolean testProperty(Object receiver, String property, Object[] args, Object expectedValue) {
        return receiver instanceof RepositoryNode && "isJobDesignsNode".equals(property) ? isJobDesignsNode((RepositoryNode) receiver) : null; //$NON-NLS-1$
    }

    public boolean isJobDesignsNode(RepositoryNode node) {
        return isTypeTopNode(node, ERepositoryObjectType.PROCESS);
    }

    /** A node of the standard jobs: one whose content type is PROCESS. */
    public boolean isStandardNode(Object node) {
        return node instanceof RepositoryNode && ERepositoryObjectType.PROCESS
                .equals(((RepositoryNode) node).getProperties(org.talend.repository.model.IRepositoryNode.EProperties.CONTENT_TYPE));
    }
}
