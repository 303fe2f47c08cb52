// Stand-in for the studio host: a node of the generated (data) job.
package org.talend.designer.core.model.process;

import org.talend.core.model.process.AbstractNode;
import java.util.List;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.INodeConnector;

public class DataNode extends AbstractNode {

    public DataNode() {
    }

    /** A node of the component, under that unique name, with the component's connectors and parameters. */
    @SuppressWarnings("unchecked")
    public DataNode(IComponent component, String uniqueName) {
        setComponent(component);
        setUniqueName(uniqueName);
        setListConnector((List<INodeConnector>) component.createConnectors(this));
        setElementParameters(component.createElementParameters(this));
    }

    /** The connector of that name, or null. */
    public INodeConnector getConnectorFromName(String name) {
        for (INodeConnector connector : getListConnector()) {
            if (connector.getName().equals(name)) {
                return connector;
            }
        }
        return null;
    }



    /** The external node set on the data node, else none. */
    @Override
    public org.talend.core.model.process.IExternalNode getExternalNode() {
        return getExternalNodeSet() != null ? getExternalNodeSet() : super.getExternalNode();
    }
}
