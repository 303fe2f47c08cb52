/*
 * Tests moving nodes between a job and its joblet: MoveToJobletAction carries selected job nodes
 * into the joblet's process, and MoveToJobAction brings a node shown from the joblet back into the
 * job. Each test builds the canvas part tree by hand, a ProcessPart over a SubjobContainerPart
 * over one NodeContainerPart and NodePart per node, selects the node parts for the action, and
 * calls update() before run().
 */
package org.talend.designer.joblet.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.jupiter.api.Test;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainerPart;
import org.talend.designer.core.ui.editor.process.ProcessPart;
import org.talend.designer.core.ui.editor.subjobcontainer.SubjobContainerPart;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.core.model.update.UpdateResult;
import org.talend.designer.core.ui.editor.update.UpdateManagerUtils;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.joblet.ui.models.JobletComponent;

class MoveToJobletActionTest {

    /** The job editor, as far as the action asks it: its command stack. */
    private static final class EditorPart implements IWorkbenchPart {

        private final CommandStack stack = new CommandStack();

        public <T> T getAdapter(Class<T> adapter) {
            return adapter == CommandStack.class ? adapter.cast(stack) : null;
        }

        public void addPropertyListener(IPropertyListener listener) {
        }

        public void createPartControl(Composite parent) {
        }

        public void dispose() {
        }

        public IWorkbenchPartSite getSite() {
            return null;
        }

        public String getTitle() {
            return "job";
        }

        public Image getTitleImage() {
            return null;
        }

        public String getTitleToolTip() {
            return null;
        }

        public void removePropertyListener(IPropertyListener listener) {
        }

        public void setFocus() {
        }
    }

    /** The canvas's parts of a node: its part in its box's part in the subjob's part. */
    private static NodePart part(Node node, SubjobContainerPart subjob) {
        // The box's model is the node's container and the returned NodePart is the innermost part,
        // the one a user selects on the canvas.
        NodeContainerPart box = new NodeContainerPart();
        box.setModel(node.getNodeContainer());
        subjob.addChildPart(box);
        NodePart part = new NodePart();
        part.setModel(node);
        box.addChildPart(part);
        return part;
    }

    @Test
    void twoSelectedNodesMoveIntoTheJoblet() throws Exception {
        Process job = JobletTestSupport.job(JobletTestSupport.joblet("J_move", "jMove"));
        Node jobletNode = (Node) job.getGraphicalNodes().get(1);
        Node a = JobletTestSupport.add(job, JobletTestSupport.component("tJava"));
        Node b = JobletTestSupport.add(job, JobletTestSupport.component("tLogRow"));
        new Connection(a, b, EConnectionType.FLOW_MAIN, "FLOW", null, "rowAB", "rowAB", false);
        // The joblet node is mapped to no connection.
        Map<INode, IConnection> jobletNodeMap = new HashMap<>();
        jobletNodeMap.put(jobletNode, null);
        MoveToJobletAction action = new MoveToJobletAction(new EditorPart(), jobletNode, jobletNodeMap);
        SubjobContainerPart subjob = new SubjobContainerPart();
        // The subjob part is placed under a ProcessPart so the node parts have a process part at
        // the top of their tree.
        new ProcessPart().addChildPart(subjob);
        JobletTestSupport.select(action, part(a, subjob), part(b, subjob));
        // update() reads the selection set through select, so it must run before run().
        action.update();

        action.run();

        IProcess2 joblet = ((JobletComponent) jobletNode.getComponent()).getJobletGEFProcess();
        assertFalse(job.getGraphicalNodes().contains(a));
        assertFalse(job.getGraphicalNodes().contains(b));
        // a now belongs to the joblet's process, which holds 5 nodes: its three saved nodes plus a
        // and b.
        assertSame(joblet, a.getProcess());
        assertEquals(5, joblet.getGraphicalNodes().size());
        // The rowAB link from a to b moves with them.
        assertSame(b, a.getOutgoingConnections().get(0).getTarget());
        // The last executed update is a RELOAD of the job, which brings the changed joblet back
        // into it.
        UpdateResult reload = UpdateManagerUtils.getExecutedUpdates().get(UpdateManagerUtils.getExecutedUpdates().size() - 1);
        assertEquals("RELOAD", reload.getUpdateType().getName());
        assertSame(job, reload.getJob());
    }

    @Test
    void aNodeMovedOutOfTheJobletKeepsNoLinkIntoIt() throws Exception {
        Process job = JobletTestSupport.job(JobletTestSupport.joblet("J_out", "jOut"));
        Node jobletNode = (Node) job.getGraphicalNodes().get(1);
        IProcess2 joblet = ((JobletComponent) jobletNode.getComponent()).getJobletGEFProcess();
        // the joblet's tMap as the job editor shows it, expanded from the joblet node
        Node shown = new Node(JobletTestSupport.component("tMap"));
        shown.setJobletNode(jobletNode);
        shown.setJoblet_unique_name("tMap_1");
        SubjobContainerPart subjob = new SubjobContainerPart();
        new ProcessPart().addChildPart(subjob);
        MoveToJobAction action = new MoveToJobAction(new EditorPart());
        JobletTestSupport.select(action, part(shown, subjob));
        action.update();

        action.run();

        // The moved node is found in the job by its unique name tMap_1; get() fails the test if no
        // node has that name.
        INode tMap = job.getGraphicalNodes().stream().filter(n -> "tMap_1".equals(n.getUniqueName())).findFirst().get();
        assertSame(job, tMap.getProcess());
        assertFalse(joblet.getGraphicalNodes().contains(tMap));
        // Neither the moved node nor any node left in the joblet has a link, so no link spans the
        // job and the joblet.
        assertTrue(tMap.getIncomingConnections().isEmpty());
        assertTrue(tMap.getOutgoingConnections().isEmpty());
        for (INode stayed : joblet.getGraphicalNodes()) {
            assertTrue(stayed.getIncomingConnections().isEmpty() && stayed.getOutgoingConnections().isEmpty());
        }
    }
}
