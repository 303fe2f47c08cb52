// Stand-in for the studio host: a kind of link a node may have: its name, its link type, whether the component builds it.
package org.talend.designer.core.model.components;

import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.INodeConnector;

public class NodeConnector implements INodeConnector {

    private final String name;

    private final EConnectionType defaultConnectionType;

    private final boolean builtIn;

    public NodeConnector(String name, EConnectionType defaultConnectionType, boolean builtIn) {
        this.name = name;
        this.defaultConnectionType = defaultConnectionType;
        this.builtIn = builtIn;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public EConnectionType getDefaultConnectionType() {
        return defaultConnectionType;
    }

    @Override
    public boolean isBuiltIn() {
        return builtIn;
    }
}
