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

    /** The schema the connector's links take: the connector's own name. */
    @Override
    public String getBaseSchema() {
        return name;
    }

    private int maxLinkInput = -1;

    private int minLinkInput;

    private int maxLinkOutput = -1;

    private int minLinkOutput;

    /** The most links in (-1: no bound). */
    @Override
    public int getMaxLinkInput() {
        return maxLinkInput;
    }

    public void setMaxLinkInput(int maxLinkInput) {
        this.maxLinkInput = maxLinkInput;
    }

    @Override
    public int getMinLinkInput() {
        return minLinkInput;
    }

    public void setMinLinkInput(int minLinkInput) {
        this.minLinkInput = minLinkInput;
    }

    /** The most links out (-1: no bound). */
    @Override
    public int getMaxLinkOutput() {
        return maxLinkOutput;
    }

    public void setMaxLinkOutput(int maxLinkOutput) {
        this.maxLinkOutput = maxLinkOutput;
    }

    @Override
    public int getMinLinkOutput() {
        return minLinkOutput;
    }

    public void setMinLinkOutput(int minLinkOutput) {
        this.minLinkOutput = minLinkOutput;
    }
}
