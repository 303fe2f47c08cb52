/*
 * Tests the repository action that opens a joblet for reading, taken from the host's
 * "studio.host.repositoryAction" extensions. It is given the joblet's repository node as its
 * selection, then run twice, and the second run must reuse the editor the first one opened rather
 * than open another.
 */
package org.talend.designer.joblet.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.designer.core.ui.MultiPageTalendEditor;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.joblet.ui.editor.JobletEditorInput;
import org.talend.repository.model.RepositoryNode;

class ReadJobletTest {

    @Test
    void theJobletOpensReadOnlyInTheJobEditorOnce() throws Exception {
        ReadJoblet read = (ReadJoblet) JobletTestSupport.start().getExtensions("studio.host.repositoryAction").stream()
                .filter(ReadJoblet.class::isInstance).findFirst().get();
        JobletProcessItem joblet = JobletTestSupport.joblet("J_read", "jRead");
        // the joblet's node, as the user selects it in the repository tree
        RepositoryNode node = (RepositoryNode) ProjectRepositoryNode.getInstance().getRootRepositoryNode(ERepositoryObjectType.JOBLET)
                .getChildren().stream().filter(n -> n.getObject().getProperty() == joblet.getProperty()).findFirst().get();
        StructuredSelection selection = new StructuredSelection(node);
        // init enables the action for this selection, and setSelection hands the same selection to
        // run().
        read.init(null, selection);
        assertTrue(read.isEnabled());
        read.setSelection(selection);
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // The editor count is taken before the runs, so one more editor after two runs proves the
        // second run opened nothing new.
        int open = page.getEditorReferences().length;

        read.run();
        // The editor is taken after the first run, the one the second run must reuse.
        IEditorPart editor = page.getActiveEditor();
        read.run();

        assertInstanceOf(MultiPageTalendEditor.class, editor);
        assertEquals(open + 1, page.getEditorReferences().length);
        JobletEditorInput input = (JobletEditorInput) editor.getEditorInput();
        assertTrue(input.isReadOnly());
        assertEquals(node, input.getRepositoryNode());
        // The title is the joblet's label, a space and its version.
        assertEquals("jRead 0.1", editor.getTitle());
        // The names are read from labels under the editor's shell: tMap_1 first, then the joblet's
        // input and output nodes, the same order nodeNames gives.
        assertEquals(List.of("tMap_1", "INPUT_1", "OUTPUT_1"), JobletTestSupport.nodesShown(editor.getSite().getShell()));
    }
}
