// Stand-in for the studio host: a kind of link a node may have (its name, its type, how many).
package org.talend.core.model.process;

public interface INodeConnector {

    String getName();

    EConnectionType getDefaultConnectionType();

    int getMaxLinkInput();

    int getMinLinkInput();

    int getMaxLinkOutput();

    int getMinLinkOutput();

    String getBaseSchema();
}
