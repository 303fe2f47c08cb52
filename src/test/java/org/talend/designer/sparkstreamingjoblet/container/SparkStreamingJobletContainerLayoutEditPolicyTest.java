/*
 * Checks that the layout edit policy of a streaming joblet container edit part turns creation
 * requests into commands that put dropped nodes and notes into the job's process. The test saves a
 * streaming joblet, adds it to a job as a node, and asks the registered provider service for a
 * container and its edit part. It mounts that part in a GEF viewer whose factory always returns
 * the same part, so the policy is installed on it. It then runs creation commands for a tMap node
 * and a note, and checks that the job holds both, with the note at the request location.
 */
package org.talend.designer.sparkstreamingjoblet.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.ui.ISparkStreamingJobletProviderService;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.notes.Note;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.sparkstreamingjoblet.StreamingJobletTestSupport;
import org.talend.designer.sparkstreamingjoblet.gefModels.SparkStreamingJobletComponent;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.services.SparkStreamingJobletProviderService;

class SparkStreamingJobletContainerLayoutEditPolicyTest {

    /**
     * Builds a creation request whose factory hands back the given, already built object and type,
     * always at (40, 30). The final note-location assertion relies on that point.
     */
    private static CreateRequest request(Object newObject, Class<?> type) {
        CreateRequest request = new CreateRequest();
        request.setFactory(new CreationFactory() {

            public Object getNewObject() {
                return newObject;
            }

            public Object getObjectType() {
                return type;
            }
        });
        request.setLocation(new Point(40, 30));
        return request;
    }

    @Test
    void nodesAndNotesDroppedInTheBoxGoToTheJobletsProcess() throws Exception {
        // Starts the host before the service lookup, whose result is cast to the concrete provider
        // service class.
        JobletTestSupport.start();
        SparkStreamingJobletProviderService service = (SparkStreamingJobletProviderService) GlobalServiceRegister.getDefault()
                .getService(ISparkStreamingJobletProviderService.class);
        SparkStreamingJobletProcessItem joblet = StreamingJobletTestSupport.streamingJoblet("SS_box", "boxStream",
                "Spark Streaming");
        Process job = new Process(JobletTestSupport.job(joblet).getProperty());
        Node jobletNode = JobletTestSupport.add(job, new SparkStreamingJobletComponent(joblet.getProperty()));
        SparkStreamingJobletContainer container = (SparkStreamingJobletContainer) service
                .createSparkStreamingJobletContainer(jobletNode);
        EditPart part = (EditPart) service.createEditorPart(container);
        org.eclipse.gef.ui.parts.GraphicalViewerImpl viewer = new org.eclipse.gef.ui.parts.GraphicalViewerImpl();
        // The factory ignores its context and reuses the one edit part for any model. So
        // setContents binds the container to the part whose layout policy is read next.
        viewer.setEditPartFactory((context, model) -> {
            part.setModel(model);
            return part;
        });
        viewer.setContents(container);
        EditPolicy policy = part.getEditPolicy(EditPolicy.LAYOUT_ROLE);
        assertInstanceOf(SparkStreamingJobletContainerLayoutEditPolicy.class, policy);
        // The dropped node is built against the job but not added to it; only executing the
        // command is expected to add it.
        Node dropped = new Node(JobletTestSupport.component("tMap"), job);

        Command command = policy.getCommand(request(dropped, Node.class));
        assertTrue(command.canExecute());
        command.execute();
        Note note = new Note();
        // The note command is executed without a canExecute check; only its effect is asserted.
        policy.getCommand(request(note, Note.class)).execute();

        assertTrue(job.getGraphicalNodes().contains(dropped));
        assertTrue(job.getNotes().contains(note));
        assertEquals(new Point(40, 30), note.getLocation());
    }
}
