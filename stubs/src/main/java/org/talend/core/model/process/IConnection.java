// Stand-in for the studio host: a link between two nodes of a job.
package org.talend.core.model.process;

import java.util.List;

import org.talend.core.model.metadata.IMetadataTable;

public interface IConnection extends IElement {

    String getName();

    String getUniqueName();

    EConnectionType getLineStyle();

    INode getSource();

    INode getTarget();

    IMetadataTable getMetadataTable();

    boolean isActivate();

    String getConnectorName();

    String getMetaName();

    boolean isMonitorConnection();

    boolean isTraceConnection();

    String getCondition();

    List<String> getExceptionList();

    int getInputId();

    int getOutputId();

    /** Moves the link to other ends. */
    default void reconnect(INode newSource, INode newTarget, EConnectionType lineStyle) {
        throw new UnsupportedOperationException("reconnect");
    }

    /**
     * Each default setter here throws UnsupportedOperationException unless an implementation
     * overrides it, whereas the studio's connection class stores the value.
     */
    default void setConnectorName(String connectorName) {
        throw new UnsupportedOperationException("setConnectorName");
    }

    default void setInputId(int inputId) {
        throw new UnsupportedOperationException("setInputId");
    }

    default void setMetaName(String metaName) {
        throw new UnsupportedOperationException("setMetaName");
    }

}
