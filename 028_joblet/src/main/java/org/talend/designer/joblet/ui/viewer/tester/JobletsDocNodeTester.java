/*
 * Answers property-test queries on repository nodes of the JOBLET_DOC type. Two property names are
 * routed to public checks, which the documentation label provider and the documentation sorter
 * also call directly.
 */
package org.talend.designer.joblet.ui.viewer.tester;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.tester.AbstractNodeTester;

public class JobletsDocNodeTester extends AbstractNodeTester {

    /**
     * These property names are compared with equals against the property argument in testProperty.
     */
    private static final String IS_JOBLET_DOC = "isJobletDoc"; //$NON-NLS-1$

    private static final String IS_JOBLET_DOC_TOP_NODE = "isJobletDocTopNode"; //$NON-NLS-1$

    @Override
    protected Boolean testProperty(Object receiver, String property, Object[] args, Object expectedValue) {
        if (receiver instanceof RepositoryNode) {
            RepositoryNode repositoryNode = (RepositoryNode) receiver;
            if (IS_JOBLET_DOC.equals(property)) {
                return isJobletDoc(repositoryNode);
            } else if (IS_JOBLET_DOC_TOP_NODE.equals(property)) {
                return isJobletDocTopNode(repositoryNode);
            }
        }
        // Returns null rather than false for other receivers or properties, and ignores the
        // arguments and the expected value.
        return null;
    }

    /**
     * This check and the one below test the same JOBLET_DOC type, through isTypeNode here and
     * isTypeTopNode below.
     */
    public boolean isJobletDoc(RepositoryNode repositoryNode) {
        return isTypeNode(repositoryNode, ERepositoryObjectType.JOBLET_DOC);
    }

    public boolean isJobletDocTopNode(RepositoryNode repositoryNode) {
        return isTypeTopNode(repositoryNode, ERepositoryObjectType.JOBLET_DOC);
    }
}
