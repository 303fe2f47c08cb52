/*
 * Answers the isJobletNode test for nodes of the repository tree.
 */
package org.talend.designer.joblet.ui.viewer.tester;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.tester.AbstractNodeTester;

/**
 * Property tester for joblet nodes of the repository tree.
 */
public class JobletNodeTester extends AbstractNodeTester {

    private static final String IS_JOBLET_NODE = "isJobletNode"; //$NON-NLS-1$

    @Override
    protected Boolean testProperty(Object receiver, String property, Object[] args, Object expectedValue) {
        // Only a RepositoryNode asked for isJobletNode gets an answer; any other receiver or
        // property gets null, not false.
        if (receiver instanceof RepositoryNode && IS_JOBLET_NODE.equals(property)) {
            return isJobletNode((RepositoryNode) receiver);
        }
        return null;
    }

    /** A joblet item, or the joblets top node. */
    public boolean isJobletNode(RepositoryNode repositoryNode) {
        if (repositoryNode == null) {
            return false;
        }
        // An item node with an object is judged by its object's type alone; any other node, or an
        // item node with no object, falls to isTypeNode for the joblet type.
        if (repositoryNode.getType() == ENodeType.REPOSITORY_ELEMENT && repositoryNode.getObject() != null) {
            return repositoryNode.getObject().getRepositoryObjectType() == ERepositoryObjectType.JOBLET;
        }
        return isTypeNode(repositoryNode, ERepositoryObjectType.JOBLET);
    }
}
