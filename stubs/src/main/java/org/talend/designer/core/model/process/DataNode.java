// Stand-in for the studio host: a node of the generated (data) job.
package org.talend.designer.core.model.process;

import org.talend.core.model.process.AbstractNode;

public class DataNode extends AbstractNode {

    public DataNode() {
    }

    /** A node of the component under the unique name, with the component's parameters. */
    public DataNode(org.talend.core.model.components.IComponent component, String uniqueName) {
        setComponent(component);
        setUniqueName(uniqueName);
        setElementParameters(new java.util.ArrayList<>(component.createElementParameters(this)));
    }
}
