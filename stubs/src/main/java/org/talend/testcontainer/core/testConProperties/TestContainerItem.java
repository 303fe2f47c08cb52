// Stand-in for the studio host: the repository item of a test case.
package org.talend.testcontainer.core.testConProperties;

import org.talend.core.model.properties.ProcessItem;
import org.talend.testcontainer.core.testcontainer.TestContainer;

public interface TestContainerItem extends ProcessItem {

    TestContainer getTestContainerProcess();

    void setTestContainerProcess(TestContainer value);
}
