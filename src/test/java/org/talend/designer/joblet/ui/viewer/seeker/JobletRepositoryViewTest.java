package org.talend.designer.joblet.ui.viewer.seeker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.expressions.PropertyTester;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.IRepositoryNode.EProperties;
import org.talend.repository.model.RepositoryNode;
import org.talend.designer.joblet.ui.viewer.sorter.JobletsDocNodeSorter;
import org.talend.designer.joblet.ui.viewer.tester.JobletDesignsNodeTester;
import org.talend.designer.joblet.ui.viewer.tester.JobletsDocNodeTester;

import studio.host.Studio;

class JobletRepositoryViewTest {

    private static RepositoryNode node(RepositoryNode parent, ENodeType type, ERepositoryObjectType content) {
        RepositoryNode node = new RepositoryNode(null, parent, type);
        node.setProperties(EProperties.CONTENT_TYPE, content);
        if (parent != null) {
            parent.getChildren().add(node);
        }
        return node;
    }

    private static PropertyTester tester(Class<?> type) {
        return (PropertyTester) Studio.start().getExtensions("studio.host.repositoryView").stream().filter(type::isInstance)
                .findFirst().get();
    }

    @Test
    void testersTellJobletTopNodesFromTheirFolders() {
        RepositoryNode root = new RepositoryNode(null, null, ENodeType.SYSTEM_FOLDER);
        RepositoryNode designs = node(root, ENodeType.SYSTEM_FOLDER, ERepositoryObjectType.JOBLET_DESIGNS);
        RepositoryNode folder = node(designs, ENodeType.SIMPLE_FOLDER, ERepositoryObjectType.JOBLET_DESIGNS);
        RepositoryNode doc = node(root, ENodeType.SYSTEM_FOLDER, ERepositoryObjectType.JOBLET_DOC);
        PropertyTester designsTester = tester(JobletDesignsNodeTester.class);
        PropertyTester docTester = tester(JobletsDocNodeTester.class);

        assertTrue(designsTester.test(designs, "isJobletDesignsTopNode", null, true));
        assertTrue(designsTester.test(folder, "isJobletDesigns", null, true));
        assertFalse(designsTester.test(folder, "isJobletDesignsTopNode", null, true));
        assertFalse(designsTester.test(doc, "isJobletDesigns", null, true));
        assertTrue(docTester.test(doc, "isJobletDocTopNode", null, true));
        assertFalse(docTester.test(designs, "isJobletDoc", null, true));
    }

    @Test
    void jobletDocNodeGoesRightAfterTheJobsDocNode() {
        RepositoryNode root = new RepositoryNode(null, null, ENodeType.SYSTEM_FOLDER);
        RepositoryNode jobletDoc = node(root, ENodeType.SYSTEM_FOLDER, ERepositoryObjectType.JOBLET_DOC);
        RepositoryNode other = node(root, ENodeType.SYSTEM_FOLDER, ERepositoryObjectType.PROCESS);
        RepositoryNode jobDoc = node(root, ENodeType.SYSTEM_FOLDER, ERepositoryObjectType.JOB_DOC);
        Object[] children = { jobletDoc, other, jobDoc };

        new JobletsDocNodeSorter().sort(children);

        assertSame(other, children[0]);
        assertSame(jobDoc, children[1]);
        assertSame(jobletDoc, children[2]);
    }

    @Test
    void seekerFindsTheDocOfAJoblet() {
        GeneratedJobletDocRepoViewSeeker seeker = (GeneratedJobletDocRepoViewSeeker) Studio.start()
                .getExtensions("studio.host.repositoryView").stream().filter(GeneratedJobletDocRepoViewSeeker.class::isInstance)
                .findFirst().get();
        ProjectRepositoryNode project = ProjectRepositoryNode.getInstance();
        RepositoryNode docs = node(project, ENodeType.SYSTEM_FOLDER, ERepositoryObjectType.JOBLET_DOC);
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setId("joblet_doc_1");
        RepositoryNode doc = new RepositoryNode(new RepositoryViewObject(property), docs, ENodeType.REPOSITORY_ELEMENT);
        docs.getChildren().add(doc);
        try {
            assertSame(ERepositoryObjectType.JOBLET, seeker.getProcessType());
            assertSame(doc, seeker.searchNode("joblet_doc_1"));
        } finally {
            project.getChildren().remove(docs);
        }
    }
}
