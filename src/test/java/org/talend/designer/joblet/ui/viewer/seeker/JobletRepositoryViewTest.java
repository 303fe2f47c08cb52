/*
 * Checks three kinds of joblet contributions that the host lists under
 * "studio.host.repositoryView". Two property testers must tell the joblet design and joblet doc
 * root nodes apart from each other and from a design folder. A sorter must place the joblet doc
 * root directly after the job doc root. A seeker must resolve a joblet's property id to its doc
 * node. Each test takes the nodes it compares from the project repository singleton and picks the
 * extension it needs by class.
 */
package org.talend.designer.joblet.ui.viewer.seeker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.IRepositoryNode.EProperties;
import org.talend.repository.model.RepositoryNode;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.joblet.ui.viewer.sorter.JobletsDocNodeSorter;
import org.talend.designer.joblet.ui.viewer.tester.JobletDesignsNodeTester;
import org.talend.designer.joblet.ui.viewer.tester.JobletsDocNodeTester;

import studio.host.Studio;

class JobletRepositoryViewTest {

    /**
     * Looks up the root node that the project repository singleton holds for the given object
     * type.
     */
    private static RepositoryNode top(ERepositoryObjectType type) {
        return ProjectRepositoryNode.getInstance().getRootRepositoryNode(type);
    }

    /**
     * Starts the host and returns the first "studio.host.repositoryView" extension of the given
     * class. If no such extension is registered, get() throws and the test fails before any
     * assertion runs.
     */
    private static PropertyTester tester(Class<?> type) {
        return (PropertyTester) Studio.start().getExtensions("studio.host.repositoryView").stream().filter(type::isInstance)
                .findFirst().get();
    }

    @Test
    void testersTellJobletTopNodesFromTheirFolders() {
        RepositoryNode designs = top(ERepositoryObjectType.JOBLET_DESIGNS);
        // This folder differs from the designs root only in being a SIMPLE_FOLDER child with the
        // same content type, which is exactly what separates isJobletDesigns from
        // isJobletDesignsTopNode.
        RepositoryNode folder = new RepositoryNode(null, designs, ENodeType.SIMPLE_FOLDER);
        folder.setProperties(EProperties.CONTENT_TYPE, ERepositoryObjectType.JOBLET_DESIGNS);
        RepositoryNode doc = top(ERepositoryObjectType.JOBLET_DOC);
        PropertyTester designsTester = tester(JobletDesignsNodeTester.class);
        PropertyTester docTester = tester(JobletsDocNodeTester.class);

        // The arguments are the property name, no extra arguments, and the expected value true.
        assertTrue(designsTester.test(designs, "isJobletDesignsTopNode", null, true));
        assertTrue(designsTester.test(folder, "isJobletDesigns", null, true));
        assertFalse(designsTester.test(folder, "isJobletDesignsTopNode", null, true));
        assertFalse(designsTester.test(doc, "isJobletDesigns", null, true));
        assertTrue(docTester.test(doc, "isJobletDocTopNode", null, true));
        assertFalse(docTester.test(designs, "isJobletDoc", null, true));
    }

    @Test
    void jobletDocNodeGoesRightAfterTheJobsDocNode() {
        RepositoryNode jobletDoc = top(ERepositoryObjectType.JOBLET_DOC);
        RepositoryNode other = top(ERepositoryObjectType.PROCESS);
        RepositoryNode jobDoc = top(ERepositoryObjectType.JOB_DOC);
        // The children start as jobletDoc, other, jobDoc. After sorting, the process root comes
        // first and the joblet doc root moves to just after the job doc root.
        Object[] children = { jobletDoc, other, jobDoc };

        new JobletsDocNodeSorter().sort(children);

        assertSame(other, children[0]);
        assertSame(jobDoc, children[1]);
        assertSame(jobletDoc, children[2]);
    }

    @Test
    void seekerFindsTheDocOfSavedJoblets() throws Exception {
        GeneratedJobletDocRepoViewSeeker seeker = (GeneratedJobletDocRepoViewSeeker) Studio.start()
                .getExtensions("studio.host.repositoryView").stream().filter(GeneratedJobletDocRepoViewSeeker.class::isInstance)
                .findFirst().get();
        List<JobletProcessItem> joblets = List.of(JobletTestSupport.joblet("doc_joblet_1", "jDoc1"),
                JobletTestSupport.joblet("doc_joblet_2", "jDoc2"));

        assertSame(ERepositoryObjectType.JOBLET, seeker.getProcessType());
        for (JobletProcessItem joblet : joblets) {
            // The node found for each id must wrap the very same Property instance as the saved
            // joblet and be typed JOBLET_DOC, not JOBLET.
            RepositoryNode doc = seeker.searchNode(joblet.getProperty().getId());
            assertSame(joblet.getProperty(), doc.getObject().getProperty());
            assertSame(ERepositoryObjectType.JOBLET_DOC, doc.getObjectType());
        }
    }
}
