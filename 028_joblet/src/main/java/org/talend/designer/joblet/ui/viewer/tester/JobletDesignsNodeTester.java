/*
 * Answers property-test queries about repository nodes of the joblet designs type. testProperty
 * maps each of two property names to a public check. These checks are also called directly, for
 * example by JobletContentProvider.
 */
package org.talend.designer.joblet.ui.viewer.tester;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.tester.AbstractNodeTester;

public class JobletDesignsNodeTester extends AbstractNodeTester {

    /**
     * These strings are the property names that testProperty compares against.
     */
    private static final String IS_JOBLET_DESIGNS = "isJobletDesigns"; //$NON-NLS-1$

    private static final String IS_JOBLET_DESIGNS_TOP_NODE = "isJobletDesignsTopNode"; //$NON-NLS-1$

    @Override
    protected Boolean testProperty(Object receiver, String property, Object[] args, Object expectedValue) {
        if (receiver instanceof RepositoryNode) {
            RepositoryNode repositoryNode = (RepositoryNode) receiver;
            if (IS_JOBLET_DESIGNS.equals(property)) {
                return isJobletDesigns(repositoryNode);
            } else if (IS_JOBLET_DESIGNS_TOP_NODE.equals(property)) {
                return isJobletDesignsTopNode(repositoryNode);
            }

        }
        // Returns null rather than false for receivers that are not RepositoryNode instances and
        // for unknown property names.
        return null;
    }

    /**
     * Uses isTypeNode for JOBLET_DESIGNS, while the next check uses isTypeTopNode for the same
     * type.
     */
    public boolean isJobletDesigns(RepositoryNode repositoryNode) {
        return isTypeNode(repositoryNode, ERepositoryObjectType.JOBLET_DESIGNS);
    }

    public boolean isJobletDesignsTopNode(RepositoryNode repositoryNode) {
        return isTypeTopNode(repositoryNode, ERepositoryObjectType.JOBLET_DESIGNS);
    }

}
