/*
 * Extends the job designs children sorter so that joblet nodes sort after all other nodes, while
 * two non-joblet nodes compare as equal.
 */
package org.talend.designer.joblet.ui.viewer.sorter;

import org.talend.designer.joblet.ui.viewer.tester.JobletNodeTester;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.view.di.viewer.sorter.JobDesignsWithStandardNodeChildrenSorter;

public class JobletRepositoryNodeOnBottomSorter extends JobDesignsWithStandardNodeChildrenSorter {

    private JobletNodeTester jobletTester = new JobletNodeTester();

    @Override
    protected int compareNode(RepositoryNode n1, RepositoryNode n2) {

        // The mirror of JobletNodesSorter: a joblet n1 gives 1 even when n2 is also a joblet.
        if (jobletTester.isJobletNode(n1)) {
            return 1;
        }
        if (jobletTester.isJobletNode(n2)) {
            return -1;
        }
        return 0;
    }

}
