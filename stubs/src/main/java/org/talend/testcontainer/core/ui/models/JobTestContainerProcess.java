// Stand-in for the studio host: the test case of a standard job, itself a job in the designer.
package org.talend.testcontainer.core.ui.models;

import org.talend.core.model.properties.Property;

public class JobTestContainerProcess extends AbstractTestContainer {

    public JobTestContainerProcess(Property property, String originalJobID) {
        super(property);
        setOriginalJobID(originalJobID);
    }
}
