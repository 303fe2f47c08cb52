// Stand-in for the studio host: converts jobs between the standard and another job type.
package org.talend.designer.core.convert;

import org.talend.core.IService;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.repository.model.RepositoryNode;

public interface IProcessConvertService extends IService {

    Item convertFromProcess(Item item, IRepositoryViewObject repViewObject);

    Item convertToProcess(Item item, IRepositoryViewObject repViewObject);

    Item convertFromProcess(Item item, IRepositoryViewObject repViewObject, RepositoryNode targetNode);

    Item convertToProcess(Item item, IRepositoryViewObject repViewObject, RepositoryNode targetNode);

    IProcess2 getProcessFromItem(Item item, boolean loadScreenshots);

    boolean isOriginalItemDeleted();

    ProcessConverterType getConverterType();
}
