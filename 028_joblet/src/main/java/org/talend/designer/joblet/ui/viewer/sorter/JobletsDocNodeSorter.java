/*
 * Rearranges generated-documentation child nodes so that the joblet documentation top node sits
 * just after the job documentation top node, or first when there is no job documentation node. One
 * scan finds both positions, and then a single swap moves the joblet node into place.
 */
package org.talend.designer.joblet.ui.viewer.sorter;

import org.talend.designer.joblet.ui.viewer.tester.JobletsDocNodeTester;
import org.talend.repository.documentation.repository.sorter.GeneratedDocNodeChildSorter;
import org.talend.repository.documentation.repository.tester.JobsDocNodeTester;
import org.talend.repository.model.RepositoryNode;

public class JobletsDocNodeSorter extends GeneratedDocNodeChildSorter {

    JobletsDocNodeTester jobletDocTester = new JobletsDocNodeTester();

    JobsDocNodeTester jobDocTester = new JobsDocNodeTester();

    @Override
    protected void sortChildren(Object[] children) {
        // Both indexes stay -1 when no matching node is found, and if several nodes match, the
        // last index found is kept.
        int jobsIndex = -1;
        int jobletsIndex = -1;
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof RepositoryNode) {
                RepositoryNode node = (RepositoryNode) children[i];

                if (jobDocTester.isJobDocTopNode(node)) {
                    jobsIndex = i;
                } else if (jobletDocTester.isJobletDocTopNode(node)) {
                    jobletsIndex = i;
                }

            }
        }

        int realIndex = 0;

        // Example: a jobs node at index 2 gives target index 3, and with no jobs node the target
        // stays 0.
        if (jobsIndex > -1) {
            realIndex = jobsIndex + 1;
        }

        if (jobletsIndex > -1) {
            // The swap moves whatever sat at the target index into the slot the joblets node left.
            swap(children, jobletsIndex, realIndex);
        }
    }

}
