/*
 * Checks how the Spark Streaming and Spark Structured Streaming joblet services behave in a
 * running studio. Each test first creates joblets through StreamingJobletTestSupport, which also
 * finds the registered service and process providers by extension point and class. The tests check
 * the component class each framework gets and the palette entries each provider adds. They also
 * check that loading streaming joblets leaves the standard joblet list unchanged, and which editor
 * a streaming joblet node opens. The tag helper validates a provider's palette entries and returns
 * the tag of the first one.
 */
package org.talend.designer.sparkstreamingjoblet.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.components.IComponent;
import org.talend.core.ui.IJobletProviderService;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.core.ui.component.TalendCreationToolEntry;
import org.talend.repository.ProjectManager;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.joblet.ui.process.EJobletNodeType;
import org.talend.designer.joblet.utils.JobletComponentsUtils;
import org.talend.designer.sparkstreamingjoblet.StreamingJobletTestSupport;
import org.talend.designer.sparkstreamingjoblet.gefModels.SparkStreamingJobletComponent;
import org.talend.designer.sparkstreamingjoblet.gefModels.StructuredStreamJobletComponent;
import org.talend.designer.sparkstreamingjoblet.gefModels.StructuredStreamJobletInputOutputComponent;
import org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletMultiPageTalendEditor;

class StreamingJobletServicesTest {

    @Test
    void eachFrameworkGetsItsOwnComponentsAndPalette() throws Exception {
        // Arguments are id, label and framework name; the joblets are looked up below by id at
        // version 0.1.
        StreamingJobletTestSupport.streamingJoblet("SS_svc", "svcStream", "Spark Streaming");
        StreamingJobletTestSupport.streamingJoblet("ST_svc", "svcStructured", "Spark Structured Streaming");
        IJobletProviderService joblets = GlobalServiceRegister.getDefault().getService(IJobletProviderService.class);

        String project = ProjectManager.getInstance().getCurrentProject().getTechnicalLabel();
        IComponent streaming = joblets.setPropertyForJobletComponent(project, "SS_svc", "0.1");
        IComponent structured = joblets.setPropertyForJobletComponent(project, "ST_svc", "0.1");

        // Compares exact classes, so a subclass or the standard joblet component would fail here.
        assertEquals(SparkStreamingJobletComponent.class, streaming.getClass());
        assertEquals(StructuredStreamJobletComponent.class, structured.getClass());
        assertInstanceOf(StructuredStreamJobletInputOutputComponent.class, StreamingJobletTestSupport
                .extension("studio.host.service", StructuredStreamJobletProviderService.class)
                .createStructuredStrJobletIOComponent(EJobletNodeType.INPUT));
        // Each process provider must tag its palette entries with its own framework, which tag()
        // reads from the first entry.
        assertEquals("SPARK_STREAMING", tag(StreamingJobletTestSupport
                .extension("studio.host.processProvider", SparkStreamingJobletProcessProvider.class).addJobletEntry()));
        assertEquals("STRUCTURED_STREAM", tag(StreamingJobletTestSupport
                .extension("studio.host.processProvider", StructuredStreamJobletProcessProvider.class).addJobletEntry()));
    }

    @Test
    void loadingTheStreamingJobletsKeepsTheStandardJobletsInThePalette() throws Exception {
        StreamingJobletTestSupport.streamingJoblet("SS_load", "loadStream", "Spark Streaming"); // and a standard joblet
        JobletComponentsUtils.loadComponentsFromJoblets();
        // Copied so the later comparison checks against the components as they were before the
        // streaming providers load, not against the same list object.
        List<IComponent> standard = new ArrayList<>(JobletComponentsUtils.getJobletComponents());

        StreamingJobletTestSupport.extension("studio.host.processProvider", SparkStreamingJobletProcessProvider.class)
                .loadComponentsFromExtensionPoint();
        StreamingJobletTestSupport.extension("studio.host.processProvider", StructuredStreamJobletProcessProvider.class)
                .loadComponentsFromExtensionPoint();

        // Guards the equality below, which would pass trivially if no standard joblet had loaded.
        assertFalse(standard.isEmpty());
        // Loading from the streaming providers must neither drop nor add standard joblet
        // components, and those components must stay in the global component factory.
        assertEquals(standard, JobletComponentsUtils.getJobletComponents());
        assertTrue(ComponentsFactoryProvider.getInstance().getComponents().containsAll(standard));
    }

    @Test
    void aStreamingJobletNodeOpensItsJobletInTheStreamingEditor() throws Exception {
        StreamingJobletTestSupport.streamingJoblet("SS_node", "nodeStream", "Spark Streaming");
        String project = ProjectManager.getInstance().getCurrentProject().getTechnicalLabel();
        IComponent component = GlobalServiceRegister.getDefault().getService(IJobletProviderService.class)
                .setPropertyForJobletComponent(project, "SS_node", "0.1");

        // The node wraps the Spark Streaming joblet component; opening it must bring up the
        // streaming editor as the active editor.
        StreamingJobletTestSupport.extension("studio.host.processProvider", SparkStreamingJobletProcessProvider.class)
                .openNewProcessEditor(new Node(component));

        IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        assertInstanceOf(SparkStreamingJobletMultiPageTalendEditor.class, editor);
        // The title joins the joblet label and version with a space, so "nodeStream" at 0.1 gives
        // "nodeStream 0.1".
        assertEquals("nodeStream 0.1", editor.getTitle());
    }

    /**
     * Requires exactly five entries. The first must be a tool whose factory creates an INPUT
     * joblet component; its tag, such as SPARK_STREAMING, is returned.
     */
    private static String tag(List<PaletteEntry> entries) {
        assertEquals(5, entries.size());
        TalendCreationToolEntry input = (TalendCreationToolEntry) entries.get(0);
        assertEquals(EJobletNodeType.INPUT,
                ((org.talend.designer.joblet.ui.models.JobletInputOutputComponent) input.getFactory().getNewObject()).getJobletNodeType());
        return input.getTag();
    }
}
