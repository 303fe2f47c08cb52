package org.talend.designer.sparkjoblet.ui.creating;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.talend.repository.ui.creating.AbsCreationItemActionHandler;
import org.talend.repository.ui.creating.CreatingItemDisplayGroup;
import org.talend.repository.ui.creating.ICreatingItem;
import org.talend.repository.ui.creating.ICreatingItemActionHandler;

class BigDataBatchCreatingItemProviderTest {

    @Test
    void bigDataGroupOffersBatchJobAndSparkJoblet() {
        BigDataBatchCreatingItemProvider provider = org.talend.designer.sparkjoblet.SparkJobletTestSupport
                .extension("studio.host.creatingItemProvider", BigDataBatchCreatingItemProvider.class);
        List<String> labels = new ArrayList<>();
        List<String> actions = new ArrayList<>();
        List<ICreatingItemActionHandler> handlers = new ArrayList<>(provider.getActionHandlers());
        for (ICreatingItem item : provider.getCreatingItems()) {
            assertEquals(CreatingItemDisplayGroup.BigData, item.getDisplayGroup());
            labels.add(item.getDisplayBean().getLabel());
            for (ICreatingItemActionHandler handler : handlers) {
                if (handler.getId().equals(item.getActionHandlerId())) {
                    actions.add(handler instanceof BigDataBatchActionHandler ? ((BigDataBatchActionHandler) handler).getActionId()
                            : ((JobletBatchActionHandler) handler).getActionId());
                }
            }
        }
        assertEquals(List.of("Big Data Batch", "Spark Joblet"), labels);
        assertEquals(List.of("org.talend.designer.mapreduce.newMRJob",
                "org.talend.designer.sparkjoblet.actions.CreateSparkJobletAction"), actions);
    }
}
