// Stand-in for the studio host: the base of the repository tree's property testers.
package org.talend.repository.tester;

import org.eclipse.core.expressions.PropertyTester;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;

public abstract class AbstractNodeTester extends PropertyTester {

    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        Boolean result = testProperty(receiver, property, args, expectedValue);
        return result != null && result.equals(expectedValue == null ? Boolean.TRUE : expectedValue);
    }

    protected abstract Boolean testProperty(Object receiver, String property, Object[] args, Object expectedValue);

    /** A node whose content is of the type. */
    public boolean isTypeNode(RepositoryNode node, ERepositoryObjectType type) {
        return node != null && node.getObjectType() == type;
    }

    /** The top node of the type: a system folder right under the project root. */
    public boolean isTypeTopNode(RepositoryNode node, ERepositoryObjectType type) {
        return isTypeNode(node, type) && (node.getType() == ENodeType.SYSTEM_FOLDER || node.getType() == ENodeType.STABLE_SYSTEM_FOLDER)
                && (node.getParent() == null || node.getParent().getParent() == null);
    }
}
