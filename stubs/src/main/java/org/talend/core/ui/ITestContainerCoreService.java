// Stand-in for the studio host: the test-case service; tells which framework a test item runs on.
package org.talend.core.ui;

import org.talend.core.IService;
import org.talend.core.model.properties.Item;

public interface ITestContainerCoreService extends IService {

    boolean isSpark(Item item);

    boolean isSparkStreaming(Item item);

    boolean isStructuredStream(Item item);
}
