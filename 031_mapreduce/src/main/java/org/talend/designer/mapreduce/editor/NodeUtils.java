/*
 * Static helpers for building and inspecting the data-node graph of a map-reduce job. Predicates
 * test a node's links and parameters, and getBranchStartNode walks back along onSubjobOK links to
 * the first node of a branch. Factory methods create a plain or external node from a graphical
 * node, a tDummyMap node, and a tXInput copy of a previous node for a sort split. Each created
 * node gets its own copy of the connection schema, and addDataNode keeps the shared node list free
 * of duplicate unique names.
 */
package org.talend.designer.mapreduce.editor;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.metadata.MetadataToolHelper;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.repository.ExternalNodesFactory;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.model.process.DataNode;

public class NodeUtils {

    /**
     * Compares the string form of the value, so a Boolean true or the text "true" both match,
     * while "TRUE" does not. The parameter and its value must be non-null, since toString is
     * called on the value.
     */
    public static Boolean isParameterTrue(AbstractNode dataNode, String parameter) {
        return "true".equals(dataNode.getElementParameter(parameter).getValue().toString());
    }

    /**
     * Only links whose line style has connection category 2 count. A node with no links, or with
     * none in that category, gives false; the outgoing check below works the same way.
     */
    public static boolean hasIncomingConnections(INode dataNode) {
        for (IConnection inConn : dataNode.getIncomingConnections()) {
            if (inConn.getLineStyle().hasConnectionCategory(2)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasOutgoingConnections(INode dataNode) {
        for (IConnection outConn : dataNode.getOutgoingConnections()) {
            if (outConn.getLineStyle().hasConnectionCategory(2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A node is processing only with at least one such link on each side, so a pure source or a
     * pure sink gives false.
     */
    public static boolean isProcessingComponent(AbstractNode dataNode) {
        return (NodeUtils.hasIncomingConnections(dataNode) && NodeUtils.hasOutgoingConnections(dataNode)) ? true : false;
    }

    /**
     * Recurses while the node has exactly one incoming onSubjobOK link, moving to that link's
     * source. For example, if C has one link from B and B has one from A, which has none, C yields
     * A. A node with zero links or with two or more ends the walk and is returned itself.
     */
    public static INode getBranchStartNode(INode currentStartNode) {
        // During the tree-scan each MRInput/tHDFSInput could have only 0/1 incoming onSubJobOK connection
        // This assumed that each connection from MRInput/tHDFSInput only exists in the outgoing direction of the
        // connection
        List<? extends IConnection> inConns = currentStartNode.getIncomingConnections(EConnectionType.ON_SUBJOB_OK);
        if (inConns != null && inConns.size() == 1) {
            return getBranchStartNode(inConns.get(0).getSource());
        }

        return currentStartNode;
    }

    /**
     * With no external node, a bare DataNode is returned. Otherwise the node class comes from the
     * component's plugin extension, and the external data and EMF data are copied over when
     * present. Neither branch sets a name, component or connections.
     */
    public static AbstractNode createAbstractNode(INode graphicalNode) {
        if (graphicalNode.getExternalNode() == null) {
            return new DataNode();
        } else {
            AbstractNode dataNode = (AbstractNode) ExternalNodesFactory.getInstance(graphicalNode.getComponent()
                    .getPluginExtension());
            IExternalData externalData = graphicalNode.getExternalData();
            IExternalNode externalNode = graphicalNode.getExternalNode();
            if (externalData != null) {
                ((IExternalNode) dataNode).setExternalData(externalData);
            }
            if (externalNode != null) {
                ((IExternalNode) dataNode).setExternalEmfData(externalNode.getExternalEmfData());
            }

            return dataNode;
        }
    }

    /**
     * Builds a tDummyMap node named after the sort node: active, not a start node, tied to the
     * given design start node. The schema is copied into a new table, and the node is neither
     * linked nor added to any list.
     */
    public static AbstractNode createDummyNode(AbstractNode tSortRowNode, INode startNode, IProcess nodeProcess,
            IMetadataTable connMetadataTable) {
        IComponent tDummyMapComponent = ComponentsFactoryProvider.getInstance().get("tDummyMap",
                ComponentCategory.CATEGORY_4_MAPREDUCE.getName());

        AbstractNode tDummyMapNode = new DataNode(tDummyMapComponent, "tDummyMap_" + tSortRowNode.getUniqueName());
        tDummyMapNode.setActivate(true);
        tDummyMapNode.setStart(false);
        tDummyMapNode.setSubProcessStart(false);
        tDummyMapNode.setDesignSubjobStartNode(startNode);

        List<IMetadataTable> tDummyMapMetadataList = new ArrayList<IMetadataTable>();
        IMetadataTable tDummyMapMetadataTable = new MetadataTable();
        MetadataToolHelper.copyTable(connMetadataTable, tDummyMapMetadataTable);

        tDummyMapMetadataList.add(tDummyMapMetadataTable);
        tDummyMapNode.setMetadataList(tDummyMapMetadataList);

        tDummyMapNode.setProcess(nodeProcess);

        return tDummyMapNode;
    }

    /**
     * Every parameter name of previousNode must exist on the new node, because each one is looked
     * up by name and written without a check.
     */
    public static AbstractNode createTXInputNode(AbstractNode previousNode, AbstractNode tSortRowNode,
            IMetadataTable connMetadataTable, List<INode> dataNodeList) {
        AbstractNode tXInputNode = new DataNode(previousNode.getComponent(), "tXInput_" + tSortRowNode.getUniqueName());
        for (IElementParameter elementParameter : previousNode.getElementParameters()) {
            tXInputNode.getElementParameter(elementParameter.getName()).setValue(elementParameter.getValue());
        }
        tXInputNode.setActivate(previousNode.isActivate());
        tXInputNode.setStart(false);
        tXInputNode.setSubProcessStart(true);
        tXInputNode.setDesignSubjobStartNode(tXInputNode);

        List<IMetadataTable> tXInputMetadataList = new ArrayList<IMetadataTable>();
        IMetadataTable tXInputMetadataTable = new MetadataTable();
        MetadataToolHelper.copyTable(connMetadataTable, tXInputMetadataTable);

        tXInputMetadataList.add(tXInputMetadataTable);
        tXInputNode.setMetadataList(tXInputMetadataList);

        tXInputNode.setProcess(tSortRowNode.getProcess());
        List<IConnection> tXInputNodeInConnections = new ArrayList<IConnection>();
        tXInputNode.setIncomingConnections(tXInputNodeInConnections);
        addDataNode(tXInputNode, dataNodeList);

        tXInputNode.setMRGroupId(previousNode.getMRGroupId());
        // It is not a bulk component but have the same execution plan as bulk component, it splits one phase
        // into two MR jobs for Sort operation
        tXInputNode.setMrJobIDInGroup(1);
        tXInputNode.setMRJobInGroupCount(2);

        return tXInputNode;
    }

    /**
     * Returns the node already in the list with the same unique name and leaves the list
     * unchanged; otherwise it appends and returns the given node. For example, adding a second
     * tXInput_tSortRow_1 returns the first one. A null node returns null.
     */
    public static INode addDataNode(INode dataNode, List<INode> dataNodeList) {
        if (dataNode != null) {
            String addedUniqueName = dataNode.getUniqueName();
            for (INode node : dataNodeList) {
                String uniqueName = node.getUniqueName();
                if (addedUniqueName.equals(uniqueName)) {
                    return node;
                }
            }
            dataNodeList.add(dataNode);
            return dataNode;
        }
        return dataNode;
    }

}
