// Stand-in for the studio host: a kind of link a node may have (its name, its type, how many).
package org.talend.core.model.process;

public interface INodeConnector {

    String getName();

    EConnectionType getDefaultConnectionType();

    /** How many links of this connector may come in. */
    default int getMaxLinkInput() {
        return 0;
    }

    /** How many links of this connector may go out. */
    default int getMaxLinkOutput() {
        return 0;
    }
}
