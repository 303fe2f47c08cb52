/*
 * Builds, once at construction, the two entries offered in the Big Data group of the data
 * integration creation choices, together with the handlers behind them. Each entry refers to its
 * handler only by that handler's id, so the two collections are filled in step. The getters hand
 * out the fields themselves rather than copies, so callers share the lists.
 */
package org.talend.designer.sparkjoblet.ui.creating;

import java.util.ArrayList;
import java.util.Collection;

import org.talend.commons.ui.runtime.image.ECoreImage;
import org.talend.designer.sparkjoblet.Messages;
import org.talend.repository.ui.creating.AbsCreatingItemProvider;
import org.talend.repository.ui.creating.CreatingItem;
import org.talend.repository.ui.creating.CreatingItemCategory;
import org.talend.repository.ui.creating.CreatingItemDisplayBean;
import org.talend.repository.ui.creating.CreatingItemDisplayGroup;
import org.talend.repository.ui.creating.CreatingItemUtil;
import org.talend.repository.ui.creating.ICreatingItem;
import org.talend.repository.ui.creating.ICreatingItemActionHandler;

public class BigDataBatchCreatingItemProvider extends AbsCreatingItemProvider {

    /**
     * Filled only by initCreatingItems; getCreatingItems returns this same list.
     */
    private Collection<ICreatingItem> creatingItems = new ArrayList<>();

    /**
     * Holds exactly the handler instances whose ids the entries store.
     */
    private Collection<ICreatingItemActionHandler> actionHandlers = new ArrayList<>();

    public BigDataBatchCreatingItemProvider() {
        initCreatingItems();
    }

    private void initCreatingItems() {

        // Each handler is created once and reused, so the id stored in an entry matches the
        // handler registered in actionHandlers.
        ICreatingItemActionHandler bigdataBatchActionHandler = new BigDataBatchActionHandler();
        ICreatingItemActionHandler jobletBatchActionHandler = new JobletBatchActionHandler();

        actionHandlers.add(bigdataBatchActionHandler);
        actionHandlers.add(jobletBatchActionHandler);

        // Arguments are category, display group, a bean with label, description and icon URL,
        // null, the handler id linking the entry to its action, and 0.0; the null and 0.0 are the
        // same for both entries.
        CreatingItem bigdataBatch = new CreatingItem(CreatingItemCategory.DATA_INTEGRATION, CreatingItemDisplayGroup.BigData,
                new CreatingItemDisplayBean(Messages.BigDataBatchCreatingItemProvider_LABEL_BIG_DATA_BATCH,
                        Messages.BigDataBatchCreatingItemProvider_TXT_BIG_DATA_BATCH,
                        CreatingItemUtil.generatePlatformUrl(ECoreImage.PROCESS_BATCH_SPARK_ICON)), null,
                bigdataBatchActionHandler.getId(), 0.0d);
        this.creatingItems.add(bigdataBatch);

        // Same shape as the entry above, differing only in text, icon and handler.
        CreatingItem jobletBatch = new CreatingItem(CreatingItemCategory.DATA_INTEGRATION, CreatingItemDisplayGroup.BigData,
                new CreatingItemDisplayBean(Messages.BigDataBatchCreatingItemProvider_LABEL_JOBLET_BATCH,
                        Messages.BigDataBatchCreatingItemProvider_TXT_JOBLET_BATCH,
                        CreatingItemUtil.generatePlatformUrl(ECoreImage.JOBLET_SPARK_ICON)), null,
                jobletBatchActionHandler.getId(), 0.0d);
        this.creatingItems.add(jobletBatch);

    }

    /**
     * Returns the live list, so changes made by a caller are seen by later callers.
     */
    public Collection<ICreatingItem> getCreatingItems() {
        return this.creatingItems;
    }

    public Collection<ICreatingItemActionHandler> getActionHandlers() {
        return this.actionHandlers;
    }

}
