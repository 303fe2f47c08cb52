/*
 * Provides the repository tree content for MapReduce jobs, placed under the job designs node.
 * isRootNodeType picks the node this provider attaches to.
 * getTopLevelNodeFromProjectRepositoryNode takes the MapReduce process root from the node's
 * project. Refreshing that top node also refreshes the standard process root of the same project.
 */
package org.talend.designer.mapreduce.ui.viewer.content;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.designer.mapreduce.model.MRProcessRepositoryObjectType;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.view.di.viewer.tester.JobTopNodesPropertyTester;
import org.talend.repository.viewer.content.SubEmptyTopNodeContentProvider;

public class MapReduceContentProvider extends SubEmptyTopNodeContentProvider {

    private JobTopNodesPropertyTester jobTopNodesTester = new JobTopNodesPropertyTester();

    protected boolean isRootNodeType(final Object element) {
        if (element instanceof RepositoryNode) {
            // Only repository nodes that the job top-nodes tester recognises as the job designs
            // node count as roots; any other object yields false.
            return jobTopNodesTester.isJobDesignsNode((RepositoryNode) element);
        }
        return false;
    }

    protected ProjectRepositoryNode getProjectRepositoryNode(final RepositoryNode element) {
        // The cast requires the root of every node passed in to be a ProjectRepositoryNode; any
        // other root throws ClassCastException.
        return (ProjectRepositoryNode) element.getRoot();
    }

    protected RepositoryNode getTopLevelNodeFromProjectRepositoryNode(final ProjectRepositoryNode projectNode) {
        return projectNode.getRootRepositoryNode(MRProcessRepositoryObjectType.mapReduceProcessType);
    }

    @Override
    protected RepositoryNode getAndStoreTopLevelNode(final RepositoryNode repositoryNode) {
        return super.getAndStoreTopLevelNode(repositoryNode);
    }

    @Override
    protected void refreshTopLevelNode(final RepositoryNode repoNode) {
        super.refreshTopLevelNode(repoNode);
        ProjectRepositoryNode root = (ProjectRepositoryNode) repoNode.getRoot();
        // The standard process root may be missing from the project, and the null check skips the
        // second refresh in that case.
        RepositoryNode processNode = root.getRootRepositoryNode(ERepositoryObjectType.PROCESS);
        if (processNode != null) {
            super.refreshTopLevelNode(processNode);
        }
    }
}
