/*
 * Specialises the generated-documentation label provider for joblets by deciding which node counts
 * as its root type node.
 */
package org.talend.designer.joblet.ui.viewer.label;

import org.talend.designer.joblet.ui.viewer.tester.JobletsDocNodeTester;
import org.talend.repository.documentation.repository.label.GeneratedDocLabelProvider;
import org.talend.repository.model.RepositoryNode;

public class JobletsDocLabelProvider extends GeneratedDocLabelProvider {

    private JobletsDocNodeTester jobletDocTester = new JobletsDocNodeTester();

    @Override
    protected boolean isRootTypeNode(RepositoryNode node) {
        // A node qualifies only when the tester reports it as the JOBLET_DOC top node.
        return jobletDocTester.isJobletDocTopNode(node);
    }

}
