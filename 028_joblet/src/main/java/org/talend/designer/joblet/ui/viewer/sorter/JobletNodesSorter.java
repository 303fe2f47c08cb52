/*
 * Orders the children of the joblet designs top node so that joblet nodes come first. sortChildren
 * with a parent argument acts only when the parent is that top node, and then passes the array to
 * the inherited single-argument sortChildren.
 */
package org.talend.designer.joblet.ui.viewer.sorter;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.designer.joblet.ui.viewer.tester.JobletNodeTester;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.view.sorter.RepositoryNodeCompareSorter;

public class JobletNodesSorter extends RepositoryNodeCompareSorter {

    protected JobletNodeTester topNodeTester = new JobletNodeTester();

    @Override
    protected void sortChildren(RepositoryNode parent, Object[] children) {
        // Children of any other parent keep the order they arrived in.
        if (topNodeTester.isTypeTopNode(parent, ERepositoryObjectType.JOBLET_DESIGNS)) {
            sortChildren(children);
        }
    }

    @Override
    protected int compareNode(RepositoryNode n1, RepositoryNode n2) {

        // Joblet nodes rank before all other nodes. When both nodes are joblets, the result is -1
        // whichever one is passed first.
        if (topNodeTester.isJobletNode(n1)) {
            return -1;
        }
        if (topNodeTester.isJobletNode(n2)) {
            return 1;
        }
        return 0;
    }

}
