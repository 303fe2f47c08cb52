/*
 * Checks the create-view provider for the Big Data group. It verifies the provider's entries,
 * their icons and the action ids of their handlers. It also checks that each entry, driven through
 * SparkJobletTestSupport.create, saves an item of the matching type.
 */
package org.talend.designer.sparkjoblet.ui.creating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.Item;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;
import org.talend.designer.sparkjoblet.SparkJobletTestSupport;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;
import org.talend.repository.ui.creating.AbsCreationItemActionHandler;
import org.talend.repository.ui.creating.CreatingItemDisplayGroup;
import org.talend.repository.ui.creating.ICreatingItem;
import org.talend.repository.ui.creating.ICreatingItemActionHandler;

class BigDataBatchCreatingItemProviderTest {

    @Test
    void bigDataGroupOffersBatchJobAndSparkJoblet() {
        BigDataBatchCreatingItemProvider provider = SparkJobletTestSupport.extension("studio.host.creatingItemProvider", BigDataBatchCreatingItemProvider.class);
        List<String> labels = new ArrayList<>();
        List<String> actions = new ArrayList<>();
        // The handlers are copied once, so every entry is matched against the same list.
        List<ICreatingItemActionHandler> handlers = new ArrayList<>(provider.getActionHandlers());
        for (ICreatingItem item : provider.getCreatingItems()) {
            assertEquals(CreatingItemDisplayGroup.BigData, item.getDisplayGroup());
            labels.add(item.getDisplayBean().getLabel());
            for (ICreatingItemActionHandler handler : handlers) {
                if (handler.getId().equals(item.getActionHandlerId())) {
                    // Each matched handler is cast to one of these two types, and any other type
                    // would fail the cast.
                    actions.add(handler instanceof BigDataBatchActionHandler ? ((BigDataBatchActionHandler) handler).getActionId()
                            : ((JobletBatchActionHandler) handler).getActionId());
                }
            }
        }
        // Exactly two entries, in this order, each in the BigData group.
        assertEquals(List.of("Big Data Batch", "Spark Joblet"), labels);
        assertTrue(provider.getCreatingItems().stream().allMatch(i -> i.getDisplayBean().getIconUrl() != null));
        // The action ids follow the order of the entries.
        assertEquals(List.of("org.talend.designer.mapreduce.newMRJob",
                "org.talend.designer.sparkjoblet.actions.CreateSparkJobletAction"), actions);
    }

    @Test
    void bothEntriesCreateTheirItemThroughTheirWizard() {
        BigDataBatchCreatingItemProvider provider = SparkJobletTestSupport.extension("studio.host.creatingItemProvider",
                BigDataBatchCreatingItemProvider.class);
        // The Spark joblet entry saves a SparkJobletProcessItem tagged FRAMEWORK=Spark.
        Item joblet = SparkJobletTestSupport.create(provider, "Spark Joblet", "entryJoblet");
        assertInstanceOf(SparkJobletProcessItem.class, joblet);
        assertEquals("Spark", joblet.getProperty().getAdditionalProperties().get("FRAMEWORK"));
        // The batch entry saves a MapReduceProcessItem; a null result from create would fail this
        // type check.
        assertInstanceOf(MapReduceProcessItem.class, SparkJobletTestSupport.create(provider, "Big Data Batch", "entryBatchJob"));
    }
}
