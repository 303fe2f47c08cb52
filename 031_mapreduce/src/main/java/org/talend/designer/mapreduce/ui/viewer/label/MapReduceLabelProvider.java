/*
 * Supplies the repository view icon for MapReduce process items.
 */
package org.talend.designer.mapreduce.ui.viewer.label;

import org.talend.commons.ui.runtime.image.IImage;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.designer.mapreduce.model.MRProcessRepositoryObjectType;
import org.talend.designer.mapreduce.ui.EMRProcessImage;
import org.talend.repository.viewer.label.RepositoryViewLabelProvider;

public class MapReduceLabelProvider extends RepositoryViewLabelProvider {

    /**
     * Only the MapReduce process type gets the generic batch process icon. A null type or any
     * other type returns null.
     */
    protected IImage getIcon(ERepositoryObjectType itemType) {
        if (itemType != null && itemType.equals(MRProcessRepositoryObjectType.mapReduceProcessType)) {
            return EMRProcessImage.PROCESS_BATCH_GENERIC_ICON;
        }
        return null;
    }

}
