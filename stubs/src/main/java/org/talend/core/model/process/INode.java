// Stand-in for the studio host: a node (component instance) of a job, as the designer and the code generator see it.
package org.talend.core.model.process;

import java.util.List;
import java.util.Map;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataTable;

public interface INode extends IElement {

    String getUniqueName();

    IComponent getComponent();

    IProcess getProcess();

    List<IConnection> getIncomingConnections();

    List<IConnection> getOutgoingConnections();

    List<? extends IConnection> getIncomingConnections(EConnectionType type);

    List<? extends IConnection> getOutgoingConnections(EConnectionType type);

    void setIncomingConnections(List<? extends IConnection> connections);

    void setOutgoingConnections(List<? extends IConnection> connections);

    @SuppressWarnings("rawtypes")
    List getOutgoingSortedConnections();

    List<IMetadataTable> getMetadataList();

    boolean isActivate();

    boolean isStart();

    boolean isDummy();

    boolean isSubProcessStart();

    INode getSubProcessStartNode(boolean withConditions);

    INode getDesignSubjobStartNode();

    INode getJobletNode();

    IExternalNode getExternalNode();

    IExternalData getExternalData();

    boolean isThereLinkWithHash();

    boolean isThereLinkWithMerge();

    Map<INode, Integer> getLinkedMergeInfo();

    boolean hasConditionalOutputs();

    boolean isMultiplyingOutputs();

    List<? extends INodeConnector> getListConnector();

    void setVirtualLinkTo(EConnectionType type);

    /** Whether the node stands for a virtual component's generated nodes. */
    default boolean isGeneratedAsVirtualComponent() {
        return false;
    }
}
