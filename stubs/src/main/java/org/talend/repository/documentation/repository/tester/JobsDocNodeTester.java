// Stand-in for the studio host: the property tester of the jobs' documentation nodes.
package org.talend.repository.documentation.repository.tester;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.tester.AbstractNodeTester;
import org.talend.repository.model.RepositoryNode;

public class JobsDocNodeTester extends AbstractNodeTester {

    @Override
    protected Boolean testProperty(Object receiver, String property, Object[] args, Object expectedValue) {
        return receiver instanceof RepositoryNode && "isJobDocTopNode".equals(property) ? isJobDocTopNode((RepositoryNode) receiver) : null; //$NON-NLS-1$
    }

    public boolean isJobDocTopNode(RepositoryNode node) {
        return isTypeTopNode(node, ERepositoryObjectType.JOB_DOC);
    }
}
