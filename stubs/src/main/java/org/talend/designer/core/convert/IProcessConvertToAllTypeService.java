// Stand-in for the studio host: converts a job to a job of any type and framework.
package org.talend.designer.core.convert;

import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.IRepositoryViewObject;

public interface IProcessConvertToAllTypeService {

    Item convertToProcess(Item item, IRepositoryViewObject repViewObject, String newJobName, String jobTypeValue);

    Item convertToProcessStreaming(Item item, IRepositoryViewObject repViewObject, String newJobName, String jobTypeValue,
            String frameworkValue);

    Item convertToProcessBatch(Item item, IRepositoryViewObject repViewObject, String newJobName, String jobTypeValue,
            String frameworkValue);

    default org.talend.core.model.process.IProcess getProcessFromItem(Item item, boolean loadScreenshots) {
        return null;
    }

    default boolean isOriginalItemDeleted() {
        return false;
    }

    default boolean isNewItemCreated() {
        return false;
    }

    default ProcessConverterType getConverterType() {
        return null;
    }

    default Item convertToProcess(Item item, IRepositoryViewObject repViewObject) {
        return null;
    }

    default Item convertFromProcess(Item item, IRepositoryViewObject repViewObject) {
        return null;
    }

    default Item convertFromProcess(Item item, IRepositoryViewObject repViewObject,
            org.talend.repository.model.RepositoryNode targetNode) {
        return null;
    }

    default Item convertToProcess(Item item, IRepositoryViewObject repViewObject,
            org.talend.repository.model.RepositoryNode targetNode) {
        return null;
    }
}
