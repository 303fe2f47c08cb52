/*
 * Checks the creating-item provider for the big data streaming group, taken from the host's loaded
 * providers. It pairs each offered item with its action handler by id. It expects two entries, a
 * streaming job and a Spark Streaming joblet, each with an icon and its own create action. It also
 * checks that the streaming joblet signature handler accepts the streaming joblet type and rejects
 * the spark joblet type. It then creates items through both entries: the joblet entry gives a
 * streaming joblet, and the job entry refuses an empty name without saving but saves a streaming
 * job for a real name. Both created items carry the "Spark Streaming" framework.
 */
package org.talend.designer.sparkstreamingjoblet.ui.creating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.sparkstreamingjoblet.StreamingJobletTestSupport;
import org.talend.designer.sparkjoblet.SparkJobletTestSupport;
import org.talend.designer.sparkstreamingjoblet.handler.BigDataStreamingJobletSignatureHandler;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.repository.streaming.stormProperties.StormProcessItem;
import org.talend.repository.ui.creating.ICreatingItem;
import org.talend.repository.ui.creating.ICreatingItemActionHandler;

class SparkStreamingCreatingItemProviderTest {

    @Test
    void bigDataGroupOffersStreamingJobAndJoblet() {
        SparkStreamingCreatingItemProvider provider = StreamingJobletTestSupport.extension("studio.host.creatingItemProvider",
                SparkStreamingCreatingItemProvider.class);
        List<String> labels = new ArrayList<>();
        List<String> actions = new ArrayList<>();
        for (ICreatingItem item : provider.getCreatingItems()) {
            labels.add(item.getDisplayBean().getLabel());
            // Every handler is compared with each item by id. A matching handler that is not a
            // SparkStreamingActionHandler is cast to SparkStreamingJobletActionHandler, so any
            // other matching type would end the test with a cast exception.
            for (ICreatingItemActionHandler handler : provider.getActionHandlers()) {
                if (handler.getId().equals(item.getActionHandlerId())) {
                    actions.add(handler instanceof SparkStreamingActionHandler ? ((SparkStreamingActionHandler) handler).getActionId()
                            : ((SparkStreamingJobletActionHandler) handler).getActionId());
                }
            }
        }
        // Compared as an ordered list, so the provider must return the job entry before the joblet
        // entry.
        assertEquals(List.of("Big Data Streaming", "Spark Streaming Joblet"), labels);
        assertTrue(provider.getCreatingItems().stream().allMatch(i -> i.getDisplayBean().getIconUrl() != null));
        // Action ids line up with the labels above because both lists are filled in item order.
        assertEquals(List.of("org.talend.repository.streaming.actions.CreateStreamingJobAction",
                "org.talend.designer.sparkstreamingjoblet.actions.CreateSparkStreamingJobletAction"), actions);
        BigDataStreamingJobletSignatureHandler signature = StreamingJobletTestSupport.extension("studio.host.itemHandler",
                BigDataStreamingJobletSignatureHandler.class);
        assertTrue(signature.valid(ERepositoryObjectType.SPARK_STREAMING_JOBLET));
        assertFalse(signature.valid(ERepositoryObjectType.SPARK_JOBLET));

        // the joblet entry creates its item through its wizard
        Item joblet = SparkJobletTestSupport.create(provider, "Spark Streaming Joblet", "entryStreamJoblet");
        assertInstanceOf(SparkStreamingJobletProcessItem.class, joblet);
        assertEquals("Spark Streaming", joblet.getProperty().getAdditionalProperties().get("FRAMEWORK"));

        // the job entry asks the job's name: an empty one is refused (OK stays disabled), a name saves a streaming job
        int saved = ProxyRepositoryFactory.getInstance().getSavedItems().size();
        assertNull(SparkJobletTestSupport.create(provider, "Big Data Streaming", ""));
        assertEquals(saved, ProxyRepositoryFactory.getInstance().getSavedItems().size());
        Item job = SparkJobletTestSupport.create(provider, "Big Data Streaming", "entryStreamJob");
        // The saved streaming job is a StormProcessItem, with its framework recorded in the
        // additional properties.
        assertInstanceOf(StormProcessItem.class, job);
        assertEquals("Spark Streaming", job.getProperty().getAdditionalProperties().get("FRAMEWORK"));
    }
}
