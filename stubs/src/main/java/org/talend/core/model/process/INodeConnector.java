// Stand-in for the studio host: a kind of link a node may have (its name, its type, how many).
package org.talend.core.model.process;

public interface INodeConnector {

    String getName();

    EConnectionType getDefaultConnectionType();

    /** Whether the connector is built in the component (not a user one). */
    default boolean isBuiltIn() {
        return false;
    }

    int getMaxLinkInput();

    int getMinLinkInput();

    int getMaxLinkOutput();

    int getMinLinkOutput();

    String getBaseSchema();

    default boolean isMultiSchema() {
        return false;
    }
}
