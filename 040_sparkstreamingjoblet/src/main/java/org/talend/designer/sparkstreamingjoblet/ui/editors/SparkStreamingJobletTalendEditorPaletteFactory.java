/*
 * Builds the four creation tools of a Spark Streaming joblet: input, output, trigger input and
 * trigger output. It adds them, then a closing separator, to the first group of the shared
 * component palette root. Each tool wraps one joblet component in a PaletteComponentFactory and
 * carries a 16-pixel small icon and a 24-pixel large icon. Every tool is also tied to the
 * SPARK_STREAMING_JOBLET type and the "SPARK_STREAMING" tag. The same entries are returned as a
 * list in the order they were added.
 */
package org.talend.designer.sparkstreamingjoblet.ui.editors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.talend.commons.ui.runtime.image.IImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.ui.component.ComponentPaletteUtilities;
import org.talend.core.ui.component.TalendCreationToolEntry;
import org.talend.designer.core.ui.editor.PaletteComponentFactory;
import org.talend.designer.joblet.ui.images.EJobletImages;
import org.talend.designer.joblet.ui.models.JobletInputOutputComponent;
import org.talend.designer.joblet.ui.process.EJobletNodeType;
import org.talend.designer.sparkstreamingjoblet.gefModels.SparkStreamingJobletInputOutputComponent;
import org.talend.designer.sparkstreamingjoblet.gefModels.SparkStreamingJobletTriggerLinkComponent;

/**
 * Creates the joblet input, output and trigger entries of the palette.
 */
public class SparkStreamingJobletTalendEditorPaletteFactory {

    /**
     * Side, in pixels, of the small icon of each tool.
     */
    private static final int small_size_palette = 16;

    /**
     * Side, in pixels, of the large icon of each tool.
     */
    private static final int large_size_palette = 24;

    /**
     * Static state that each createPalette call replaces with the current palette root.
     */
    private static PaletteRoot paletteRoot;

    /**
     * Create the palette entries. each referenced to its appropriate class.
     */
    public static List<PaletteEntry> createPalette() {
        // Stays null when the root's first child is not a PaletteGroup, so callers must handle a
        // null result as well as a list.
        List<PaletteEntry> list = null;
        paletteRoot = ComponentPaletteUtilities.getPaletteRoot();
        // get(0) throws IndexOutOfBoundsException when the palette root has no children.
        Object obj = paletteRoot.getChildren().get(0);
        // the joblet entries go into the first group of the palette
        if (obj instanceof PaletteGroup) {
            list = createLinkNodes((PaletteGroup) obj);
        }

        return list;
    }

    /**
     * Adds five entries, in this order: input, output, trigger input, trigger output and a
     * separator. Each entry goes to toolGroup and to the returned list, so the list mirrors what
     * the group received.
     */
    private static List<PaletteEntry> createLinkNodes(PaletteGroup toolGroup) {
        List<PaletteEntry> entries = new ArrayList<PaletteEntry>();

        // The same variable is reused for the output component, so each tool's factory holds its
        // own component instance.
        JobletInputOutputComponent jobletInputOutput = new SparkStreamingJobletInputOutputComponent(EJobletNodeType.INPUT);
        ImageDescriptor inputIconSmall = getImageDescriptor(EJobletImages.JOBLET_ICON_NB, small_size_palette);
        ImageDescriptor inputIconLarge = getImageDescriptor(EJobletImages.JOBLET_INPUT_COMPONENT, large_size_palette);
        // Every tool is tied to the Spark Streaming joblet type and the SPARK_STREAMING tag, so
        // it appears only for that kind of joblet.
        TalendCreationToolEntry inputTool = new TalendCreationToolEntry("Input", "Create a Spark Streaming Joblet Input",
                new PaletteComponentFactory(jobletInputOutput), inputIconSmall, inputIconLarge,
                ERepositoryObjectType.SPARK_STREAMING_JOBLET, "SPARK_STREAMING");
        toolGroup.add(inputTool);
        entries.add(inputTool);

        jobletInputOutput = new SparkStreamingJobletInputOutputComponent(EJobletNodeType.OUTPUT);
        ImageDescriptor outputIconSmall = getImageDescriptor(EJobletImages.JOBLET_ICON_NB_OUTPUT, small_size_palette);
        ImageDescriptor outputIconLarge = getImageDescriptor(EJobletImages.JOBLET_OUTPUT_COMPONENT, large_size_palette);
        TalendCreationToolEntry outputTool = new TalendCreationToolEntry("Output", "Create a Spark Streaming Joblet Output",
                new PaletteComponentFactory(jobletInputOutput), outputIconSmall, outputIconLarge,
                ERepositoryObjectType.SPARK_STREAMING_JOBLET, "SPARK_STREAMING");
        toolGroup.add(outputTool);
        entries.add(outputTool);

        PaletteSeparator separator = new PaletteSeparator();

        // The trigger tools use the trigger-link component class instead of the input/output
        // class, with TRIGGER_INPUT here and TRIGGER_OUTPUT below.
        SparkStreamingJobletTriggerLinkComponent instance = new SparkStreamingJobletTriggerLinkComponent(
                EJobletNodeType.TRIGGER_INPUT);
        ImageDescriptor triggerIconSmall = getImageDescriptor(EJobletImages.JOBLET_TRIGGER_COMPONENT_SMALL, small_size_palette);
        ImageDescriptor triggerIconLarge = getImageDescriptor(EJobletImages.JOBLET_TRIGGER_INPUT_COMPONENT, large_size_palette);
        TalendCreationToolEntry triggerTool = new TalendCreationToolEntry("Trigger Input",
                "Create a Joblet Spark Streaming Trigger Input", new PaletteComponentFactory(instance), triggerIconSmall,
                triggerIconLarge, ERepositoryObjectType.SPARK_STREAMING_JOBLET, "SPARK_STREAMING");
        toolGroup.add(triggerTool);
        entries.add(triggerTool);

        instance = new SparkStreamingJobletTriggerLinkComponent(EJobletNodeType.TRIGGER_OUTPUT);
        triggerIconSmall = getImageDescriptor(EJobletImages.JOBLET_TRIGGER_COMPONENT_SMALL_OUTPUT, small_size_palette);
        triggerIconLarge = getImageDescriptor(EJobletImages.JOBLET_TRIGGER_OUTPUT_COMPONENT, large_size_palette);
        triggerTool = new TalendCreationToolEntry("Trigger Output",
                "Create a Joblet Spark Streaming Trigger Output", new PaletteComponentFactory(instance), triggerIconSmall,
                triggerIconLarge, ERepositoryObjectType.SPARK_STREAMING_JOBLET, "SPARK_STREAMING");
        toolGroup.add(triggerTool);
        entries.add(triggerTool);

        // This separator ends the joblet tools in the group and is the last element of the
        // returned list.
        separator = new PaletteSeparator();
        toolGroup.add(separator);
        entries.add(separator);

        return entries;
    }

    /**
     * Scales the image to a square of the given side, so an icon of any size shows as, for
     * example, 24 by 24.
     */
    private static ImageDescriptor getImageDescriptor(IImage iImage, int size) {
        // scaledTo stretches the image to size by size and ignores the aspect ratio. For example,
        // a 32 by 16 image with size 16 becomes 16 by 16. The result is a new descriptor built
        // from the scaled image data.
        ImageDescriptor descriptor = ImageProvider.getImageDesc(iImage);
        descriptor = ImageDescriptor.createFromImageData(descriptor.getImageData().scaledTo(size,
                size));
        return descriptor;
    }
}
