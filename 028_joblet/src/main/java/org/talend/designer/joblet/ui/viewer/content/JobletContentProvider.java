/*
 * Supplies repository tree content for a root node that the joblet designs tester recognises,
 * plugging joblet hooks into SubEmptyTopNodeContentProvider. The base class decides when each hook
 * runs. This class only says which element counts as its root, how to reach the project node from
 * a node, and which top node to take from that project.
 */
package org.talend.designer.joblet.ui.viewer.content;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.designer.joblet.ui.viewer.tester.JobletDesignsNodeTester;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.viewer.content.SubEmptyTopNodeContentProvider;

public class JobletContentProvider extends SubEmptyTopNodeContentProvider {

    private JobletDesignsNodeTester jobletTopTester = new JobletDesignsNodeTester();

    @Override
    protected boolean isRootNodeType(Object element) {
        // Elements that are not RepositoryNode instances are never treated as the root.
        if (element instanceof RepositoryNode) {
            return jobletTopTester.isJobletDesignsTopNode((RepositoryNode) element);
        } else {
            return false;
        }
    }

    @Override
    protected ProjectRepositoryNode getProjectRepositoryNode(RepositoryNode element) {
        // The cast expects the root of any node passed here to be a ProjectRepositoryNode; any
        // other root throws ClassCastException.
        return (ProjectRepositoryNode) element.getRoot();
    }

    @Override
    protected RepositoryNode getTopLevelNodeFromProjectRepositoryNode(ProjectRepositoryNode projectNode) {
        // The top node taken here is of type JOBLET, while the root test above checks for the
        // JOBLET_DESIGNS top node.
        return projectNode.getRootRepositoryNode(ERepositoryObjectType.JOBLET);
    }

    @Override
    protected void refreshTopLevelNode(RepositoryNode repoNode) {
        super.refreshTopLevelNode(repoNode);
    }

    @Override
    public boolean hasChildren(Object element) {
        // Builds the full child array just to test whether it is empty, so this costs as much as
        // getChildren.
        if (getChildren(element).length > 0) {
            return true;
        }
        return false;
    }
}
