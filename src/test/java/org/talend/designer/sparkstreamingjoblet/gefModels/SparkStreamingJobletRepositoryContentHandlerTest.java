/*
 * Checks the repository content handler for streaming joblet items, taken from the host's loaded
 * handlers. The first test expects create and save to give a resource holding the joblet process
 * followed by the icon. It also expects the streaming joblet type and structured stream icon for
 * an item, a new streaming item for that type, and null from create for a standard joblet. The
 * second test expects copyIcon to leave the copy without an icon when the source has none.
 */
package org.talend.designer.sparkstreamingjoblet.gefModels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.resource.Resource;
import org.junit.jupiter.api.Test;
import org.talend.commons.ui.runtime.image.ECoreImage;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.sparkstreamingjoblet.StreamingJobletTestSupport;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;

class SparkStreamingJobletRepositoryContentHandlerTest {

    @Test
    void streamingJobletItemsAreCreatedAndSavedWithProcessAndIcon() throws Exception {
        SparkStreamingJobletRepositoryContentHandler handler = StreamingJobletTestSupport.extension(
                "studio.host.repositoryContentHandler", SparkStreamingJobletRepositoryContentHandler.class);
        SparkStreamingJobletProcessItem item = StreamingJobletTestSupport.streamingJoblet("SS_res", "resStream",
                "Spark Structured Streaming");

        // Called with a null first argument, zero and an empty path. The contents are expected in
        // the order process then icon.
        Resource created = handler.create(null, item, 0, new Path(""));
        assertEquals(List.of(item.getJobletProcess(), item.getIcon()), created.getContents());
        Resource saved = handler.save(item);

        assertEquals(List.of(item.getJobletProcess(), item.getIcon()), saved.getContents());
        assertEquals(ERepositoryObjectType.SPARK_STREAMING_JOBLET, handler.getRepositoryObjectType(item));
        // Expected for this item, whose framework is "Spark Structured Streaming".
        assertEquals(ECoreImage.JOBLET_STRUCTURED_STREAM_ICON, handler.getIcon(item));
        assertInstanceOf(SparkStreamingJobletProcessItem.class, handler.createNewItem(ERepositoryObjectType.SPARK_STREAMING_JOBLET));
        // A standard joblet item is not handled by this handler, so create returns null instead of
        // a resource.
        assertNull(handler.create(null, JobletTestSupport.joblet("J_res", "resStd"), 0, new Path("")));
    }

    @Test
    void copyingAStreamingJobletWithoutIconGivesACopyWithoutIcon() throws Exception {
        SparkStreamingJobletRepositoryContentHandler handler = StreamingJobletTestSupport.extension(
                "studio.host.repositoryContentHandler", SparkStreamingJobletRepositoryContentHandler.class);
        SparkStreamingJobletProcessItem item = StreamingJobletTestSupport.streamingJoblet("SS_noicon", "noIconStream",
                "Spark Streaming");
        // Clears the two-byte icon that streamingJoblet attached, so copyIcon meets a null icon on
        // the source.
        item.setIcon(null);
        SparkStreamingJobletProcessItem copy = (SparkStreamingJobletProcessItem) handler
                .createNewItem(ERepositoryObjectType.SPARK_STREAMING_JOBLET);

        handler.copyIcon(item, copy);
        assertNull(copy.getIcon());
    }
}
