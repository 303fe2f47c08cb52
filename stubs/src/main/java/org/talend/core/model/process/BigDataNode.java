// Stand-in for the studio host: a node of a generated big-data job; it takes its parameters from its component.
package org.talend.core.model.process;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.components.IComponent;

/**
 * A given component creates the node's parameters; shouldGenerateDatasetCode here always answers
 * false.
 */
public class BigDataNode extends AbstractNode implements IBigDataNode {

    private final List<String> keyList = new ArrayList<>();

    private String requiredInputType;

    private String requiredOutputType;

    public BigDataNode() {
    }

    public BigDataNode(IComponent component, String uniqueName) {
        setComponent(component);
        setUniqueName(uniqueName);
        if (component != null) {
            setElementParameters(component.createElementParameters(this));
        }
    }

    public List<String> getKeyList() { return keyList; }

    public String getRequiredInputType() { return requiredInputType; }

    public void setRequiredInputType(String type) { this.requiredInputType = type; }

    public String getRequiredOutputType() { return requiredOutputType; }

    public void setRequiredOutputType(String type) { this.requiredOutputType = type; }

    public boolean shouldGenerateDatasetCode() { return false; }
}
