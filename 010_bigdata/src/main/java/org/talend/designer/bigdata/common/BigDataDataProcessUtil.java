/*
 * Rewrites big-data job graphs in three ways. First, it copies a graphical node and everything
 * reachable through its active outgoing connections into another process: buildNodeFromNode and
 * duplicateOutputConnection call each other and share one map from original node to copy. Second,
 * it splices generated hidden nodes onto a node's incoming or outgoing data connections and
 * returns the new nodes; getWorkingType, isNodeInDataset and the key checks decide which incoming
 * connections need one. Third, it wires the connections and parameters of the sub-nodes that a
 * multiple component expands into, looking them up through an item-to-node map.
 */
package org.talend.designer.bigdata.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IMultipleComponentConnection;
import org.talend.core.model.components.IMultipleComponentItem;
import org.talend.core.model.components.IMultipleComponentManager;
import org.talend.core.model.components.IMultipleComponentParameter;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.process.AbstractConnection;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IBigDataNode;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.utils.NodeUtil;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.process.DataConnection;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.jobletcontainer.JobletContainer;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.utils.ValidationRulesUtil;
import org.talend.designer.mapper.MapperComponent;

/**
 * Stateless static helpers; the only shared value is the public connection name constant below.
 */
public class BigDataDataProcessUtil {

    public static String DUMMY_MAP_CONNECTION_OUT = "out";

    /**
     * Returns, in graph order, the nodes that have no incoming data connection as counted by
     * DataConnectionUtils.getDataConnections; nodes reached only by other connection kinds still
     * count as inputs.
     */
    public static <T extends INode> Iterable<T> getInputDataConnectionNodes(Iterable<T> graph) {
        List<T> dataInputNodes = new ArrayList<>();

        for (T target : graph) {
            if (DataConnectionUtils.getDataConnections(target.getIncomingConnections()).size() == 0) {
                dataInputNodes.add(target);
            }
        }
        return dataInputNodes;
    }

    /**
     * Copies each active outgoing connection of graphicalNode onto targetGraphicalNode, pointing
     * it at the copy of the original target. Getting that copy through buildNodeFromNode makes the
     * pair recurse down the whole downstream graph.
     */
    public static void duplicateOutputConnection(INode graphicalNode, Node targetGraphicalNode, Map<INode, INode> buildGraphicalMap,
            IProcess localprocess) {
        for (IConnection connection : graphicalNode.getOutgoingConnections()) {
            // Inactive connections are not copied, so nodes reached only through them are not
            // copied either.
            if (!connection.isActivate()) {
                continue;
            }

            INode connTarget = connection.getTarget();
            // A target that belongs to a joblet is replaced by its joblet node, so the joblet is
            // copied as a single node.
            if (connTarget.getJobletNode() != null) {
                connTarget = connTarget.getJobletNode();
            }
            INode target = buildNodeFromNode(connTarget, buildGraphicalMap, localprocess);

            // The new connection keeps the original's line style, connector, meta name, name,
            // unique name and monitor flag; its parameter values and trace flag are copied next.
            Connection dataConnec = new Connection(targetGraphicalNode, target, connection.getLineStyle(),
                    connection.getConnectorName(), connection.getMetaName(), connection.getName(), connection.getUniqueName(),
                    connection.isMonitorConnection());
            MapReduceDataProcessUtils.copyElementParametersValue(connection, dataConnec);
            dataConnec.setTraceConnection(connection.isTraceConnection());
        }

    }

    /**
     * Returns the copy of graphicalNode in localprocess, creating it once and then reusing it for
     * every later request. localprocess must be the designer Process class, because of the
     * IProcess2 cast and the addNodeContainer cast below.
     */
    public static INode buildNodeFromNode(INode graphicalNode, Map<INode, INode> buildGraphicalMap, IProcess localprocess) {
        // Memo lookup: a node reached along several paths, or through a cycle, maps to a single
        // copy.
        if (buildGraphicalMap.containsKey(graphicalNode)) {
            return buildGraphicalMap.get(graphicalNode);
        }
        Node newGraphicalNode = new Node(graphicalNode.getComponent(), (IProcess2) localprocess);
        // The same metadata list object is handed over; this code makes no copy of it.
        newGraphicalNode.setMetadataList(graphicalNode.getMetadataList());

        IExternalNode externalNode = graphicalNode.getExternalNode();
        if (externalNode != null) {
            AbstractExternalData externalEmfData = externalNode.getExternalEmfData();
            newGraphicalNode.getExternalNode().setExternalEmfData(externalEmfData);
        }
        IExternalData externalData = graphicalNode.getExternalData();

        // External data is cloned when possible; if clone is not supported, the copy shares the
        // original instance.
        if (externalData != null) {
            try {
                newGraphicalNode.setExternalData(externalData.clone());
            } catch (CloneNotSupportedException e) {
                newGraphicalNode.setExternalData(externalData);
            }
        }

        MapReduceDataProcessUtils.copyElementParametersValue(graphicalNode, newGraphicalNode);
        newGraphicalNode.setDummy(graphicalNode.isDummy());
        // The reject connector and its metadata table are set up on the copy from the original's
        // validation settings.
        ValidationRulesUtil.createRejectConnector(newGraphicalNode);
        ValidationRulesUtil.updateRejectMetatable(newGraphicalNode, graphicalNode);

        // The copy is wrapped in a joblet container and registered with the process so it belongs
        // to the process's node containers.
        NodeContainer nc = new JobletContainer(newGraphicalNode);

        ((org.talend.designer.core.ui.editor.process.Process) localprocess).addNodeContainer(nc);

        // The map entry must exist before the outgoing connections are duplicated; otherwise a
        // cycle back to this node would build copies without end.
        buildGraphicalMap.put(graphicalNode, newGraphicalNode);
        duplicateOutputConnection(graphicalNode, newGraphicalNode, buildGraphicalMap, localprocess);
        // Activation and start flags are set only after the downstream copies and connections
        // exist.
        newGraphicalNode.setActivate(graphicalNode.isActivate());
        newGraphicalNode.setStart(graphicalNode.isStart());

        return newGraphicalNode;
    }

    /**
     * Same as the next overload with no connection name, so each new connection's name comes from
     * duplicateMainConnection given the node.
     */
    public static List<INode> insertDownstreamNode(INode node, String hiddenComponentName, String hiddenComponentUniqName,
            List<INode> dataNodeList, ComponentCategory componentCategoryProvider, String connectorName,
            EConnectionType connectionType) {
        return insertDownstreamNode(node, hiddenComponentName, hiddenComponentUniqName, dataNodeList, componentCategoryProvider,
                null, connectorName, connectionType);
    }

    /**
     * For each incoming data connection that needs it, turns source -conn-> node into source
     * -conn-> hidden -out-> node. Each hidden node is also added to dataNodeList, and the list of
     * inserted hidden nodes is returned; the list is empty if none was needed.
     */
    public static List<INode> insertDownstreamNode(INode node, String hiddenComponentName, String hiddenComponentUniqName,
            List<INode> dataNodeList, ComponentCategory componentCategoryProvider, String connectionName, String connectorName,
            EConnectionType connectionType) {
        INode dataNode = node;
        List<IConnection> inConns = DataConnectionUtils.getDataConnections(dataNode.getIncomingConnections());
        List<INode> hiddenNodeList = new ArrayList<>();
        INode hiddenNode = null;
        int hiddenNodeCounter = 1;
        for (IConnection conn : inConns) {
            // In Spark Streaming, lookup (FLOW_REF) inputs never get a hidden node.
            if (ComponentCategory.CATEGORY_4_SPARKSTREAMING.equals(componentCategoryProvider)
                    && EConnectionType.FLOW_REF.equals(conn.getLineStyle())) {
                continue;
            }
            if (!isDummyMapRequiredForConnection(node, conn)) {
                continue;
            }
            String testRegex = conn.getSource().getComponent().getName();
            // A source whose component name contains "DummyMap" is already such a conversion node,
            // so no second one is stacked on it.
            if (!testRegex.contains("DummyMap")) {

                // conn no longer ends at the node; the new connection out will take its place in
                // the incoming list.
                dataNode.getIncomingConnections().remove(conn);
                DataConnection out = null;
                // With a connection name the new connections are numbered, e.g. "lookup" gives
                // "lookup_1", "lookup_2"; the number matches the hidden node's.
                if (connectionName != null) {
                    out = DataConnectionFactory.duplicateMainConnection(conn, connectionName + "_" + hiddenNodeCounter,
                            connectorName, connectionType);
                } else {
                    out = DataConnectionFactory.duplicateMainConnection(conn, dataNode, connectorName, connectionType);
                }
                // Line styles are swapped, so out reaches the node with conn's original style,
                // such as FLOW_REF, and conn into the hidden node takes the style the factory gave
                // out.
                EConnectionType connLineStyle = conn.getLineStyle();

                ((DataConnection) conn).setLineStyle(out.getLineStyle());
                out.setLineStyle(connLineStyle);

                // The counter starts at 1 and grows only when a node is inserted. With prefix "h"
                // and three inputs of which the second is skipped, the nodes are "h_1" and "h_2".
                hiddenNode = DataNodeFactory.createAbstractNode(hiddenComponentUniqName + "_" + (hiddenNodeCounter++),
                        dataNode.getProcess(), node.getDesignSubjobStartNode(), conn.getMetadataTable(), hiddenComponentName,
                        componentCategoryProvider);
                INodeUtils.addDataNode(hiddenNode, dataNodeList);

                // out runs from the hidden node to the original node.
                DataConnectionUtils.linkTogether(out, hiddenNode, dataNode);

                ((DataConnection) conn).setTarget(hiddenNode);

                // The hidden node's incoming list is replaced by a fresh list holding conn alone.
                List<IConnection> hiddenComponentInConns = new ArrayList<>();
                hiddenComponentInConns.add(conn);
                hiddenNode.setIncomingConnections(hiddenComponentInConns);
                hiddenNodeList.add(hiddenNode);
            }
        }
        return hiddenNodeList;
    }

    /**
     * A conversion node is needed when any of these holds: a dataset type conversion on the
     * connection, a working type change from source to node, or keys or partitioning on either
     * side.
     */
    private static boolean isDummyMapRequiredForConnection(INode node, IConnection inputConnection) {
        return (doNeedTypeConversionForDataset(inputConnection)
                || isWorkingTypeDifferent(getWorkingType(inputConnection.getSource()), getWorkingType(node))
                || areKeyListsNotEmpty(inputConnection.getSource(), node));
    }

    /**
     * A null source type never counts as different; a null current type with a non-null source
     * does. For example, "DATASET" against "KEYVALUE" gives true.
     */
    private static boolean isWorkingTypeDifferent(String sourceWorkingType, String currentWorkingType) {
        if (sourceWorkingType != null && !sourceWorkingType.equals(currentWorkingType)) {
            return true;
        }
        return false;
    }

    /**
     * Only IBigDataNode instances are checked; any other node adds false. A side counts when it
     * has a non-empty key list or its component declares partitioning.
     */
    private static boolean areKeyListsNotEmpty(INode previousNode, INode node) {
        boolean isPreviousKeyListNotEmpty = false;
        boolean isCurrentKeyListNotEmpty = false;
        if (previousNode instanceof IBigDataNode) {
            isPreviousKeyListNotEmpty = !((IBigDataNode) previousNode).getKeyList().isEmpty()
                    || previousNode.getComponent().getPartitioning() != null;
        }
        if (node instanceof IBigDataNode) {
            // On the current node, a tUniqRow component counts even with an empty key list.
            isCurrentKeyListNotEmpty = !((IBigDataNode) node).getKeyList().isEmpty() || "tUniqRow".equals(node.getComponent().getName()) || node.getComponent().getPartitioning() != null;
        }
        if (isPreviousKeyListNotEmpty || isCurrentKeyListNotEmpty) {
            return true;
        }
        return false;
    }

    /**
     * Resolves the data representation a node works in. Note that this call writes the chosen type
     * back into IBigDataNode instances as their required output type.
     */
    public static String getWorkingType(INode node) {
        // Only nodes that are neither IBigDataNode nor MapperComponent keep this value, which may
        // be null.
        String result = node.getComponent().getOutputType();
        if (node instanceof IBigDataNode) {
            result = ((IBigDataNode) node).getRequiredOutputType();
            // Fallback order for big-data nodes: required output type, then component input type,
            // then "KEYVALUE", which is also stored on the node.
            if (result == null) {
                result = node.getComponent().getInputType();
            }
            if (result == null) {
                ((IBigDataNode) node).setRequiredOutputType("KEYVALUE");
                result = "KEYVALUE";
            }
            // Dataset code generation overrides everything above and is stored as well, so the
            // result is then always "DATASET".
            if (((IBigDataNode) node).shouldGenerateDatasetCode()) {
                ((IBigDataNode) node).setRequiredOutputType("DATASET");
                result = "DATASET";
            }
        } else if (node instanceof MapperComponent) {
            result = ((MapperComponent) node).getShouldGenerateDataset() ? "DATASET" : "KEYVALUE";
        }
        return result;
    }

    /**
     * Whether the connection between the source and target nodes needs type conversion or not.
     *
     * @param connection
     *
     * @return <code>true</code> if type conversion will be needed in the connections between source and target nodes.
     */
    public static boolean doNeedTypeConversionForDataset(IConnection connection) {

        // Talend type ids whose values have to be converted when data crosses between dataset and
        // non-dataset nodes.
        List<String> typeConversions = Arrays.asList("id_Date", "id_Character", "id_byte[]");

        INode sourceNode = connection.getSource();
        INode targetNode = connection.getTarget();
        boolean isSourceNodeInDataset = isNodeInDataset(sourceNode);
        boolean isTargetNodeInDataset = isNodeInDataset(targetNode);
        // Conversion only matters when exactly one end is in dataset mode. For example, dataset
        // source to key-value target passes this check, while dataset to dataset returns false. A
        // connection without a metadata table also returns false.
        if (!(isSourceNodeInDataset ^ isTargetNodeInDataset) || connection.getMetadataTable() == null) {
            return false;
        }
        // Null columns are skipped; the first column whose type is in the list decides true.
        for (IMetadataColumn column : connection.getMetadataTable().getListColumns()) {
            if (column != null && typeConversions.contains(column.getTalendType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only big-data nodes and mappers can be in dataset mode; any other node gives false.
     */
    public static boolean isNodeInDataset(INode node) {
        boolean result = false;
        if (node instanceof IBigDataNode) {
            result = ((IBigDataNode) node).shouldGenerateDatasetCode();
        } else if (node instanceof MapperComponent) {
            result = ((MapperComponent) node).getShouldGenerateDataset();
        }
        return result;
    }

    /**
     * Same as the next overload with no connection name; each new connection is then built by
     * createInFlowMainDataConnection from the node.
     */
    public static List<INode> insertUpstreamNode(INode node, String hiddenComponentName, String hiddenComponentUniqName,
            List<INode> dataNodeList, ComponentCategory componentCategoryProvider, String connectorName,
            EConnectionType connectionType) {
        return insertUpstreamNode(node, hiddenComponentName, hiddenComponentUniqName, dataNodeList, componentCategoryProvider,
                null, connectorName, connectionType);
    }

    /**
     * For each outgoing data connection, turns node -conn-> target into node -conn-> hidden -out->
     * target, with no filtering. conn stays in the node's outgoing list. Hidden nodes are added to
     * dataNodeList and also returned.
     */
    public static List<INode> insertUpstreamNode(INode node, String hiddenComponentName, String hiddenComponentUniqName,
            List<INode> dataNodeList, ComponentCategory componentCategoryProvider, String connectionName, String connectorName,
            EConnectionType connectionType) {
        INode dataNode = node;
        List<IConnection> outConns = DataConnectionUtils.getDataConnections(dataNode.getOutgoingConnections());
        List<INode> hiddenNodeList = new ArrayList<>();
        INode hiddenNode = null;
        int hiddenNodeCounter = 1;
        for (IConnection conn : outConns) {

            DataConnection out = null;
            if (connectionName != null) {
                out = DataConnectionFactory.duplicateMainConnection(conn, connectionName + "_" + hiddenNodeCounter, connectorName,
                        connectionType);
            } else {
                out = DataConnectionFactory.createInFlowMainDataConnection(dataNode, conn, connectorName, connectionType);
            }
            // Same line-style swap as the downstream case: out reaches the original target with
            // conn's original style.
            EConnectionType connLineStyle = conn.getLineStyle();
            ((DataConnection) conn).setLineStyle(out.getLineStyle());
            out.setLineStyle(connLineStyle);

            // The counter grows on every connection, so the suffixes run 1, 2, 3 with no gaps.
            hiddenNode = DataNodeFactory.createAbstractNode(hiddenComponentUniqName + "_" + (hiddenNodeCounter++),
                    dataNode.getProcess(), node.getDesignSubjobStartNode(), conn.getMetadataTable(), hiddenComponentName,
                    componentCategoryProvider);
            INodeUtils.addDataNode(hiddenNode, dataNodeList);

            INode targetNode = conn.getTarget();
            DataConnectionUtils.linkTogether(out, hiddenNode, targetNode);
            // The old target's incoming list must lose conn, since conn now ends at the hidden
            // node and out replaces it there.
            targetNode.getIncomingConnections().remove(conn);

            ((DataConnection) conn).setTarget(hiddenNode);

            List<IConnection> hiddenComponentInConns = new ArrayList<>();
            hiddenComponentInConns.add(conn);
            hiddenNode.setIncomingConnections(hiddenComponentInConns);
            hiddenNodeList.add(hiddenNode);
        }

        return hiddenNodeList;
    }

    /**
     * Builds the internal DataConnections declared between the items of a multiple component.
     * Source and target are looked up in itemsMap, and the activation state is taken from the
     * graphical node. A connection is only linked when its source node has a metadata list, and
     * that list must then be non-empty because its first table is used.
     */
    public static void addAllMultipleComponentConnections(Map<IMultipleComponentItem, AbstractNode> itemsMap,
            IMultipleComponentManager multipleComponentManager, INode graphicalNode, AbstractNode dataNode, INode previousNode,
            IRecordStructGenerator recordStructGenerator) {
        int inputID = 0;
        for (IMultipleComponentItem curItem : multipleComponentManager.getItemList()) {
            for (IMultipleComponentConnection curConnec : curItem.getOutputConnections()) {
                AbstractNode nodeSource = itemsMap.get(curItem);
                AbstractNode nodeTarget = itemsMap.get(curConnec.getTarget());

                DataConnection dataConnec = new DataConnection();
                dataConnec.setActivate(graphicalNode.isActivate());
                dataConnec.setLineStyle(EConnectionType.getTypeFromName(curConnec.getConnectionType()));
                dataConnec.setConnectorName(curConnec.getConnectorName());

                if (nodeSource.getMetadataList() != null) {
                    dataConnec.setMetadataTable(nodeSource.getMetadataList().get(0));
                    dataConnec
                            .setName(EConnectionType.getTypeFromName(curConnec.getConnectionType()).getDefaultLinkName());

                    // The default link name set above is overridden for main and merge flows.
                    switch (dataConnec.getLineStyle()) {
                    case FLOW_MAIN:
                        // Main flows are named "row_" plus the source item's unique name and get a
                        // record struct generated.
                        dataConnec.setName("row_" + itemsMap.get(curItem).getUniqueName());
                        recordStructGenerator.generateRecordStruct(dataConnec);
                        break;
                    case ON_SUBJOB_OK:
                    case ON_SUBJOB_ERROR:
                        // Only subjob triggers that leave the expanded node itself are rewired.
                        if (nodeSource.equals(dataNode)) {
                            INode dataStartNode = nodeSource.getSubProcessStartNode(false);
                            // The trigger is taken from the subjob's start node unless that start
                            // node is previousNode.
                            if (dataStartNode != previousNode) {
                                nodeSource = (AbstractNode) dataStartNode;
                            }

                            nodeTarget.setSubProcessStart(true);

                            // Matching connections are collected first and removed after the loop,
                            // since removing them while iterating over the outgoing list would
                            // break the iteration.
                            List<IConnection> connectionsToRemoveFromList = new ArrayList<>();

                            List<? extends IConnection> outgoingConnectionsFromSource = nodeSource.getOutgoingConnections();
                            // Every existing outgoing connection of the same trigger type is moved
                            // so it leaves from nodeTarget instead, and both nodes' outgoing lists
                            // and the connection's own target are updated.
                            for (IConnection connec : outgoingConnectionsFromSource) {
                                if (connec.getLineStyle().equals(EConnectionType.getTypeFromName(curConnec.getConnectionType()))) {
                                    connectionsToRemoveFromList.add(connec);
                                    AbstractConnection connection = (AbstractConnection) connec;
                                    connection.setSource(nodeTarget);
                                    nodeTarget.getIncomingConnections().remove(connec);
                                    connec.getTarget().getIncomingConnections().add(connec);
                                }
                            }

                            outgoingConnectionsFromSource.removeAll(connectionsToRemoveFromList);

                            List<IConnection> outgoingConnectionsFromTarget = nodeTarget.getOutgoingConnections();
                            outgoingConnectionsFromTarget.addAll(connectionsToRemoveFromList);

                            // When the graphical node feeds a merge whose linked merge count is
                            // above 1, the new link becomes RUN_AFTER and its ends are swapped, so
                            // it runs from nodeTarget back to nodeSource.
                            if (graphicalNode.isThereLinkWithMerge()) {
                                Map<INode, Integer> linkedMergeInfo = graphicalNode.getLinkedMergeInfo();
                                INode firstMergeNode = NodeUtil.getFirstMergeNode(graphicalNode);
                                if (linkedMergeInfo.get(firstMergeNode) > 1) {
                                    dataConnec.setLineStyle(EConnectionType.RUN_AFTER);
                                    dataConnec.setConnectorName(EConnectionType.RUN_AFTER.getName());
                                    dataConnec.setName(EConnectionType.ON_SUBJOB_OK.getDefaultLinkName());

                                    AbstractNode tmp = nodeSource;
                                    nodeSource = nodeTarget;
                                    nodeTarget = tmp;
                                }
                            }
                        }

                        break;
                    case ON_COMPONENT_OK:
                    case ON_COMPONENT_ERROR:
                        // Component triggers only mark their target as a subprocess start; the
                        // link itself is added below.
                        nodeTarget.setSubProcessStart(true);
                        break;
                    case FLOW_MERGE:

                        // The manager's declared input always gets input id 1. Other merge
                        // connections take 2 + the running counter, in the order they are met
                        // across all items.
                        if (curConnec.equals(multipleComponentManager.getInput())) {
                            dataConnec.setInputId(1);
                        } else {
                            // inputID is never reset inside this call. For example, three
                            // non-input merge connections get ids 2, 3 and 4, whatever item they
                            // belong to.
                            dataConnec.setInputId(2 + inputID++);
                        }
                        // Named after the item the connection comes from, e.g. "merge_" plus that
                        // item node's unique name.
                        dataConnec.setName("merge_" + itemsMap.get(curItem).getUniqueName());
                        break;
                    default:
                        break;
                    }

                    // Every case, including the default one, ends up linked here with whatever
                    // source and target the switch left.
                    DataConnectionUtils.addLinkBetween(dataConnec, nodeSource, nodeTarget);
                }

            }

        }

    }

    /**
     * Returns the node mapped to the first item whose name equals itemName, or null when no item
     * matches or the matching item has no node.
     */
    public static AbstractNode getAbstractNodeFromItemsMap(String itemName, List<IMultipleComponentItem> itemList,
            Map<IMultipleComponentItem, AbstractNode> itemsMap) {
        for (IMultipleComponentItem item : itemList) {
            if (item.getName().equals(itemName)) {
                return itemsMap.get(item);
            }
        }
        return null;
    }

    /**
     * Copies one declared parameter from source to target. Nothing happens if either node, or the
     * named parameter on either node, is missing.
     */
    public static void copyParameterInformationFromSourceToTarget(INode sourceNode, INode targetNode,
            IMultipleComponentParameter param, IMultipleComponentManager multipleComponentManager) {
        if (sourceNode == null || targetNode == null) {
            return;
        }

        IElementParameter paramSource = sourceNode.getElementParameter(param.getSourceValue());

        IElementParameter paramTarget = targetNode.getElementParameter(param.getTargetValue());

        if (paramSource == null || paramTarget == null) {
            return;
        }

        // The list metadata is copied before the value, so the target's list choices match the
        // value it receives.
        paramTarget.setDefaultClosedListValue(paramSource.getDefaultClosedListValue());
        paramTarget.setListItemsDisplayCodeName(paramSource.getListItemsDisplayCodeName());
        paramTarget.setListItemsValue(paramSource.getListItemsValue());
        // The self UNIQUE_NAME to DESTINATION mapping appends the manager's connector when one is
        // set: value "A" with connector "B" gives "AB".
        if (multipleComponentManager.isSetConnector() && "self".equals(param.getSourceComponent())
                && "UNIQUE_NAME".equals(param.getSourceValue()) && "DESTINATION".equals(param.getTargetValue())) {
            paramTarget.setValue(String.valueOf(paramSource.getValue()) + multipleComponentManager.getConnector());
        } else {
            paramTarget.setValue(paramSource.getValue());
        }

        if (param.getSourceValue().endsWith(":CONNECTION")) {
            paramTarget.setValue(sourceNode.getElementParameter(param.getSourceValue()).getValue());

        }
    }

    /**
     * Applies the manager's declarations to the expanded nodes. First, each item node's virtual
     * link type and statistics flag are set; then each declared parameter is copied from another
     * node or set as a literal.
     */
    public static void setMultipleComponentParameters(IMultipleComponentManager multipleComponentManager,
            Map<IMultipleComponentItem, AbstractNode> itemsMap, INode graphicalNode) {
        List<IMultipleComponentItem> itemList = multipleComponentManager.getItemList();
        for (IMultipleComponentItem currentItem : itemList) {

            INode targetNode = itemsMap.get(currentItem);

            // An unmapped item ends the whole method, so the parameter loop below is skipped too,
            // along with any later items.
            if (targetNode == null) {
                return;
            }

            // The virtual link type comes from the item's first output connection only.
            if (currentItem.getOutputConnections().size() > 0) {
                targetNode.setVirtualLinkTo(
                        EConnectionType.getTypeFromName(currentItem.getOutputConnections().get(0).getConnectionType()));
            }

            // The statistics-catcher setting of each sub-node follows the graphical node, when
            // both have the parameter.
            IElementParameter currentParameter = targetNode
                    .getElementParameter(EParameterName.TSTATCATCHER_STATS.getName());

            if (currentParameter != null) {
                IElementParameter graphicalParameter = graphicalNode
                        .getElementParameter(EParameterName.TSTATCATCHER_STATS.getName());
                if (graphicalParameter != null) {
                    currentParameter.setValue(graphicalParameter.getValue());
                }
            }
        }
        for (IMultipleComponentParameter param : multipleComponentManager.getParamList()) {

            INode targetNode = getAbstractNodeFromItemsMap(param.getTargetComponent(), itemList, itemsMap);

            // A declared source component means copying from a node: "self" is the graphical node,
            // and any other name is looked up among the items.
            if (param.getSourceComponent() != null) { // Source parameter

                INode sourceNode = null;
                if ("self".equals(param.getSourceComponent())) {
                    sourceNode = graphicalNode;
                } else {
                    sourceNode = getAbstractNodeFromItemsMap(param.getSourceComponent(), itemList, itemsMap);
                }

                copyParameterInformationFromSourceToTarget(sourceNode, targetNode, param, multipleComponentManager);
            } else if (targetNode != null && param.getSourceValue() != null) {
                for (IElementParameter targetParameter : targetNode.getElementParameters()) {
                    if (targetParameter.getName().equals(param.getTargetValue())) {
                        targetParameter.setValue(param.getSourceValue());
                        break;
                    }
                }
            }

        }

    }
}
