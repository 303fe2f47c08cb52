/*
 * Turns a graph of graphical nodes into data nodes by walking outgoing links depth first.
 * transform builds or reuses a node and registers it, and copyConnections then rebuilds each
 * active, non-monitored outgoing link, transforming its target recursively. buildCheckMap is
 * shared with the caller and maps every visited graphical node to its data node. Because transform
 * records a node before copying its links, a node reached again through a loop or a second path is
 * returned from the map instead of being built twice.
 */
package org.talend.designer.bigdata.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.AbstractExternalNode;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.BigDataNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.process.DataConnection;

/**
 * Holds the state of one conversion; the same instance can be reused across start nodes while the
 * map and list keep growing.
 */
public class DataNodeTranformer {

    /**
     * Maps each graphical node already handled to the data node returned for it.
     */
    private Map<INode, INode> buildCheckMap;

    /**
     * Every new data node is offered to this list through INodeUtils.addDataNode, which may return
     * a node already there.
     */
    private List<? extends INode> dataNodeList;

    public DataNodeTranformer(Map<INode, INode> buildCheckMap, List<? extends INode> dataNodeList) {
        this.buildCheckMap = buildCheckMap;
        this.dataNodeList = dataNodeList;
    }

    @SuppressWarnings("unchecked")
    private void copyConnections(AbstractNode dataNode, INode graphicalNode) {
        dataNode.setIncomingConnections(new ArrayList<IConnection>());

        List<IConnection> outgoingConnections = new ArrayList<IConnection>();

        dataNode.setOutgoingConnections(outgoingConnections);

        for (IConnection connection : graphicalNode.getOutgoingConnections()) {
            // Inactive links are dropped entirely, so their targets are only transformed if they
            // are reached another way.
            if (!connection.isActivate()) {
                continue;
            }
            IElementParameter monitorParam = connection.getElementParameter(EParameterName.MONITOR_CONNECTION
                    .getName());
            // A link with the monitor flag set is skipped, unless it is a lookup (FLOW_REF) link,
            // which is always kept.
            if (monitorParam != null && !connection.getLineStyle().equals(EConnectionType.FLOW_REF)) {
                if ((Boolean) monitorParam.getValue()) {
                    continue;
                }
            }

            DataConnection dataConnec = new DataConnection();
            dataConnec.setActivate(connection.isActivate());
            dataConnec.setLineStyle(connection.getLineStyle());

            // category 8 links copy the metadata from the target node
            if (connection.getLineStyle().hasConnectionCategory(8)
                    && connection.getTarget().getMetadataList().size() > 0) {
                dataConnec.setMetadataTable((connection.getTarget().getMetadataList().get(0)));
            } else {
                // the original metadata table is shared, not cloned
                dataConnec.setMetadataTable(connection.getMetadataTable());
            }
            String name = connection.getName();
            String uniqueName = connection.getUniqueName();
            dataConnec.setName(name);
            dataConnec.setUniqueName(uniqueName);

            dataConnec.setSource(dataNode);
            dataConnec.setCondition(connection.getCondition());

            dataConnec.setExceptionList(connection.getExceptionList());

            dataConnec.setConnectorName(connection.getConnectorName());
            dataConnec.setInputId(connection.getInputId());
            dataConnec.setOutputId(connection.getOutputId());

            MapReduceDataProcessUtils.copyElementParametersValue(connection, dataConnec);

            // The recursion happens here; the target is built, with its own links, before this
            // loop moves to the next connection.
            INode target = transform(connection.getTarget());
            dataConnec.setTarget(target);
            List<IConnection> targetIncomingConnections = (List<IConnection>) target.getIncomingConnections();
            if (targetIncomingConnections != null) {
                targetIncomingConnections.add(dataConnec);
            }
            outgoingConnections.add(dataConnec);
            if (target instanceof AbstractExternalNode) {
                ((AbstractExternalNode) target).renameInputConnection(connection.getName(), name);
            }
            if (dataNode instanceof AbstractExternalNode) {
                ((AbstractExternalNode) dataNode).renameOutputConnection(connection.getName(), name);
            }
        }
    }

    private AbstractNode createDefaultDummyNode(INode graphicalNode) {
        IComponent component = ComponentsFactoryProvider.getInstance().get("tDummyMap",
                ComponentCategory.CATEGORY_4_MAPREDUCE.getName());
        if (component == null) {
            return null;
        } else {
            AbstractNode dataNode = new BigDataNode(component, graphicalNode.getUniqueName());
            dataNode.setActivate(true);
            dataNode.setStart(graphicalNode.isStart());
            dataNode.setMetadataList(graphicalNode.getMetadataList());
            dataNode.setSubProcessStart(graphicalNode.isSubProcessStart());
            dataNode.setThereLinkWithHash(graphicalNode.isThereLinkWithHash());
            dataNode.setHasConditionalOutputs(false);
            dataNode.setIsMultiplyingOutputs(graphicalNode.isMultiplyingOutputs());
            dataNode.setProcess(graphicalNode.getProcess());

            // not copy the parameters and links
            return dataNode;
        }
    }

    /**
     * Returns the mapped node if this graphical node was seen before. Otherwise it builds a data
     * node, records it in the map and then copies its links.
     */
    public INode transform(INode graphicalNode) {
        if (buildCheckMap.containsKey(graphicalNode)) {
            return buildCheckMap.get(graphicalNode);
        }

        // an inactive dummy node becomes a plain tDummyMap node
        AbstractNode dataNode = null;
        if (graphicalNode.isDummy() && !graphicalNode.isActivate()) {
            dataNode = createDefaultDummyNode(graphicalNode);
        }
        if (dataNode == null) {
            dataNode = DataNodeFactory.convertToAbstractNode(graphicalNode);
        }
        // The design subjob start is whatever getSubProcessStartNode(false) returns for the new
        // node.
        dataNode.setDesignSubjobStartNode(dataNode.getSubProcessStartNode(false));
        INode addedNode = INodeUtils.addDataNode(dataNode, dataNodeList);
        // The map entry is written before copyConnections, so a link that loops back to this node
        // finds it and stops the recursion.
        buildCheckMap.put(graphicalNode, addedNode);
        // When addDataNode hands back a node that was already in the list, the new node is dropped
        // and its links are not copied a second time.
        if (addedNode == dataNode) {
            copyConnections(dataNode, graphicalNode);
        }

        return addedNode;
    }

}
