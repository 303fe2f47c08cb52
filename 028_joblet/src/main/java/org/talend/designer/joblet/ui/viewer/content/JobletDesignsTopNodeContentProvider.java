/*
 * Provides tree content under the job designs node by reusing SubEmptyTopNodeContentProvider. An
 * element is the root when the job top nodes tester reports it as the job designs node. From that
 * node the provider walks up to the ProjectRepositoryNode and asks the project for its
 * JOBLET_DESIGNS top node. The remaining overrides only defer to the base class.
 */
package org.talend.designer.joblet.ui.viewer.content;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.view.di.viewer.tester.JobTopNodesPropertyTester;
import org.talend.repository.viewer.content.SubEmptyTopNodeContentProvider;

public class JobletDesignsTopNodeContentProvider extends SubEmptyTopNodeContentProvider {

    private JobTopNodesPropertyTester jobTopTester = new JobTopNodesPropertyTester();

    @Override
    protected boolean isRootNodeType(Object element) {
        if (element instanceof RepositoryNode) {
            // The root test uses the job designs node, while the top node returned below is the
            // joblet designs node.
            return jobTopTester.isJobDesignsNode((RepositoryNode) element);
        } else {
            return false;
        }
    }

    @Override
    protected ProjectRepositoryNode getProjectRepositoryNode(RepositoryNode element) {
        // Throws ClassCastException if the node's root is not a ProjectRepositoryNode.
        return (ProjectRepositoryNode) element.getRoot();
    }

    @Override
    protected RepositoryNode getTopLevelNodeFromProjectRepositoryNode(ProjectRepositoryNode projectNode) {
        return projectNode.getRootRepositoryNode(ERepositoryObjectType.JOBLET_DESIGNS);
    }

    @Override
    protected RepositoryNode getAndStoreTopLevelNode(RepositoryNode repositoryNode) {
        return super.getAndStoreTopLevelNode(repositoryNode);
    }

    @Override
    protected void refreshTopLevelNode(RepositoryNode repoNode) {
        super.refreshTopLevelNode(repoNode);
    }

    @Override
    public boolean hasChildren(Object element) {
        // Returns true only when getChildren yields at least one element, so an empty array gives
        // false.
        if (getChildren(element).length > 0) {
            return true;
        }
        return false;
    }

}
