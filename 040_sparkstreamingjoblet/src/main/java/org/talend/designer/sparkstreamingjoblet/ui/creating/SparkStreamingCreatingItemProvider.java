/*
 * Registers two Big Data entries for the repository's create-item view: one for a Spark Streaming
 * job and one for a Spark Streaming joblet. The constructor builds both action handlers and both
 * items at once. Each item points to its handler only through the handler's id, so the two
 * collections must stay in step. Callers read both collections through the getters afterwards.
 */
package org.talend.designer.sparkstreamingjoblet.ui.creating;

import java.util.ArrayList;
import java.util.Collection;

import org.talend.commons.ui.runtime.image.ECoreImage;
import org.talend.designer.sparkstreamingjoblet.Messages;
import org.talend.repository.ui.creating.AbsCreatingItemProvider;
import org.talend.repository.ui.creating.CreatingItem;
import org.talend.repository.ui.creating.CreatingItemCategory;
import org.talend.repository.ui.creating.CreatingItemDisplayBean;
import org.talend.repository.ui.creating.CreatingItemDisplayGroup;
import org.talend.repository.ui.creating.CreatingItemUtil;
import org.talend.repository.ui.creating.ICreatingItem;
import org.talend.repository.ui.creating.ICreatingItemActionHandler;

public class SparkStreamingCreatingItemProvider extends AbsCreatingItemProvider {

    /**
     * Filled once in the constructor; getCreatingItems returns this list itself, not a copy, and
     * the same holds for actionHandlers.
     */
    private Collection<ICreatingItem> creatingItems = new ArrayList<ICreatingItem>();

    private Collection<ICreatingItemActionHandler> actionHandlers = new ArrayList<ICreatingItemActionHandler>();

    public SparkStreamingCreatingItemProvider() {
        initCreatingItems();
    }

    private void initCreatingItems() {
        ICreatingItemActionHandler actionHandler = new SparkStreamingActionHandler();
        ICreatingItemActionHandler jobletActionHandler = new SparkStreamingJobletActionHandler();
        actionHandlers.add(actionHandler);
        actionHandlers.add(jobletActionHandler);

        // Both items share the category, the display group and the 0d weight; the handler's id,
        // not the handler object, links the item to its action.
        CreatingItem item = new CreatingItem(CreatingItemCategory.DATA_INTEGRATION, CreatingItemDisplayGroup.BigData,
                new CreatingItemDisplayBean(Messages.SparkStreamingCreatingItemProvider_LABEL_BIG_DATA_STREAMING,
                        Messages.SparkStreamingCreatingItemProvider_TXT_BIG_DATA_STREAMING, CreatingItemUtil
                                .generatePlatformUrl(ECoreImage.PROCESS_STREAMING_SPARK_ICON)), null, actionHandler.getId(),
                0d);
        creatingItems.add(item);

        // Reuses the variable for the joblet item, which is tied to the second handler's id.
        item = new CreatingItem(CreatingItemCategory.DATA_INTEGRATION, CreatingItemDisplayGroup.BigData,
                new CreatingItemDisplayBean(Messages.SparkStreamingCreatingItemProvider_LABEL_JOBLET_STREAMING,
                        Messages.SparkStreamingCreatingItemProvider_TXT_JOBLET_STREAMING, CreatingItemUtil
                                .generatePlatformUrl(ECoreImage.JOBLET_SPARK_STREAMING_ICON)), null, jobletActionHandler.getId(),
                0d);
        creatingItems.add(item);
    }

    @Override
    public Collection<ICreatingItem> getCreatingItems() {
        return creatingItems;
    }

    @Override
    public Collection<ICreatingItemActionHandler> getActionHandlers() {
        return actionHandlers;
    }

}
