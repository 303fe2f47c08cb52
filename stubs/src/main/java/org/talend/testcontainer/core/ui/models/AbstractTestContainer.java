// Stand-in for the studio host: a test case of a job, itself a job in the designer.
package org.talend.testcontainer.core.ui.models;

import org.talend.core.model.properties.Property;
import org.talend.designer.core.ui.editor.process.Process;

public abstract class AbstractTestContainer extends Process {

    public AbstractTestContainer(Property property) {
        super(property);
    }

    private String originalJobID;

    private java.util.List<org.talend.core.model.process.INode> testNodes;

    public String getOriginalJobID() {
        return originalJobID;
    }

    public void setOriginalJobID(String originalJobID) {
        this.originalJobID = originalJobID;
    }

    public java.util.List<org.talend.core.model.process.INode> getTestNodes() {
        return testNodes;
    }

    public void setTestNodes(java.util.List<org.talend.core.model.process.INode> testNodes) {
        this.testNodes = testNodes;
    }
}
