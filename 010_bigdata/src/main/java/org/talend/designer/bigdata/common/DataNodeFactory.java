/*
 * Builds the AbstractNode objects of a big-data job. Some are copies of graphical nodes, others
 * are new helper nodes such as tMRInput, tMROutput, tDummyMap and tFindQuantiles, built from
 * components in the MapReduce category. Most builders set activation, start and subjob-start
 * flags, give the node a one-table metadata list copied from a given table, and set the process.
 * Only createTXInputNode adds its node to a data node list; callers must wire connections
 * themselves.
 */
package org.talend.designer.bigdata.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.metadata.MetadataToolHelper;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.BigDataNode;
import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.repository.ExternalNodesFactory;
import org.talend.core.ui.component.ComponentsFactoryProvider;

public class DataNodeFactory {

    /**
     * The component is looked up by this name in the MapReduce category by createTMRInput.
     */
    private static final String MRINPUT_COMPONENT_NAME = "tMRInput"; //$NON-NLS-1$

    /**
     * The component is looked up by this name in the MapReduce category by the createTMROutput
     * overload that takes no component.
     */
    private static final String MROUTPUT_COMPONENT_NAME = "tMROutput"; //$NON-NLS-1$

    private DataNodeFactory() {
    }

    /**
     * A node without an external node becomes a plain BigDataNode. Otherwise the node comes from
     * ExternalNodesFactory for the component's plugin extension and gets the graphical node's
     * external data and EMF data. No parameters, metadata or links are set here.
     */
    public static AbstractNode instanciateDataNode(INode graphicalNode) {
        AbstractNode dataNode;
        if (graphicalNode.getExternalNode() == null) {
            dataNode = new BigDataNode();
        } else {
            dataNode = (AbstractNode) ExternalNodesFactory.getInstance(graphicalNode.getComponent().getPluginExtension());

            IExternalData externalData = graphicalNode.getExternalData();
            IExternalNode externalNode = graphicalNode.getExternalNode();

            if (externalData != null) {
                ((IExternalNode) dataNode).setExternalData(externalData);
            }
            if (externalNode != null) {
                ((IExternalNode) dataNode).setExternalEmfData(externalNode.getExternalEmfData());
            }

        }
        return dataNode;
    }

    public static AbstractNode convertToAbstractNode(INode graphicalNode) {
        // Parameters are first created from the component for the new node. Only then are the
        // graphical node's values copied into them, so each copied value has a parameter to land
        // in. The metadata list is passed on as the same list object, not copied.
        AbstractNode abstractNode = instanciateDataNode(graphicalNode);
        abstractNode.setActivate(graphicalNode.isActivate());
        abstractNode.setStart(graphicalNode.isStart());
        abstractNode.setMetadataList(graphicalNode.getMetadataList());
        abstractNode.setComponent(graphicalNode.getComponent());
        abstractNode.setElementParameters(graphicalNode.getComponent().createElementParameters(abstractNode));

        abstractNode.setListConnector(graphicalNode.getListConnector());
        // copy parameter to AbstractNode
        MapReduceDataProcessUtils.copyElementParametersValue(graphicalNode, abstractNode);
        abstractNode.setUniqueName(graphicalNode.getUniqueName());
        abstractNode.setSubProcessStart(graphicalNode.isSubProcessStart());
        abstractNode.setThereLinkWithHash(graphicalNode.isThereLinkWithHash());
        abstractNode.setHasConditionalOutputs(graphicalNode.hasConditionalOutputs());
        abstractNode.setIsMultiplyingOutputs(graphicalNode.isMultiplyingOutputs());
        abstractNode.setProcess(graphicalNode.getProcess());
        return abstractNode;
    }

    /**
     * Looks up the component by name and category, and uses the new node as its own design subjob
     * start when startNode is null. The node's single metadata table is a clone of
     * connMetadataTable, filled again by copyTable.
     */
    public static AbstractNode createAbstractNode(String uniqueName, IProcess nodeProcess, INode startNode,
            IMetadataTable connMetadataTable, String component, ComponentCategory category) {
        // Create the node
        IComponent abstractComponent = ComponentsFactoryProvider.getInstance().get(component, category.getName());
        AbstractNode abstractNode = new BigDataNode(abstractComponent, uniqueName);
        abstractNode.setActivate(true);
        abstractNode.setStart(false);
        abstractNode.setSubProcessStart(false);
        abstractNode.setDesignSubjobStartNode(startNode == null ? abstractNode : startNode);

        List<IMetadataTable> abstractNodeMetadataList = new ArrayList<IMetadataTable>();
        IMetadataTable abstractNodeMetadataTable = connMetadataTable.clone();
        MetadataToolHelper.copyTable(connMetadataTable, abstractNodeMetadataTable);
        abstractNodeMetadataList.add(abstractNodeMetadataTable);
        abstractNode.setMetadataList(abstractNodeMetadataList);
        abstractNode.setProcess(nodeProcess);

        return abstractNode;
    }

    /**
     * Same setup as createAbstractNode for the tDummyMap component, with the name prefixed
     * "tDummyMap_". Here startNode is stored as given, even when it is null.
     */
    public static AbstractNode createDummyNode(String uniqueName, IProcess nodeProcess, INode startNode,
            IMetadataTable connMetadataTable) {
        // Create the tDummymap node
        IComponent tDummyMapComponent = ComponentsFactoryProvider.getInstance().get("tDummyMap",
                ComponentCategory.CATEGORY_4_MAPREDUCE.getName());
        AbstractNode tDummyMapNode = new BigDataNode(tDummyMapComponent, "tDummyMap_" + uniqueName);
        tDummyMapNode.setActivate(true);
        tDummyMapNode.setStart(false);
        tDummyMapNode.setSubProcessStart(false);

        // set the startNode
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
     * Builds a subjob-start copy of previousNode, named "tXInput_" plus uniqueName. It uses the
     * same component and copies every parameter value by name, which needs the new node to have a
     * parameter of each name. The node is registered in dataNodeList and gets previousNode's MR
     * group id.
     */
    public static AbstractNode createTXInputNode(String uniqueName, IProcess process, AbstractNode previousNode,
            IMetadataTable connMetadataTable, List<? extends INode> dataNodeList) {
        AbstractNode tXInputNode = new BigDataNode(previousNode.getComponent(), "tXInput_" + uniqueName); //$NON-NLS-1$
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
        tXInputNode.setProcess(process);

        // Start with no input connections
        List<IConnection> tXInputNodeInConnections = new ArrayList<IConnection>();
        // A fresh empty list means the node starts with no inputs, and callers can add connections
        // to it later.
        tXInputNode.setIncomingConnections(tXInputNodeInConnections);

        INodeUtils.addDataNode(tXInputNode, dataNodeList);

        // For tXInputNode set the attributes for group Job
        tXInputNode.setMRGroupId(previousNode.getMRGroupId());
        // The node is marked as job 1 of a group of 2 jobs.
        tXInputNode.setMrJobIDInGroup(1);
        tXInputNode.setMRJobInGroupCount(2);
        return tXInputNode;
    }

    /**
     * Builds a tMRInput node that starts its own subjob, named "tMRInput_" plus uniqueName. The
     * folder goes into its FILENAME parameter, and it gets an empty incoming list so it starts a
     * flow.
     */
    public static AbstractNode createTMRInput(String uniqueName, IProcess process, Boolean isActivate,
            IMetadataTable metadataTable, String folder) {

        IComponent tMRInputComponent = ComponentsFactoryProvider.getInstance().get(MRINPUT_COMPONENT_NAME,
                ComponentCategory.CATEGORY_4_MAPREDUCE.getName());
        AbstractNode dataNode = new BigDataNode(tMRInputComponent, "tMRInput_" + uniqueName);
        dataNode.getElementParameter("FILENAME").setValue(folder);
        dataNode.setActivate(isActivate);
        dataNode.setStart(false);
        dataNode.setSubProcessStart(true);
        dataNode.setDesignSubjobStartNode(dataNode);

        List<IMetadataTable> tMRInputMetadataList = new ArrayList<IMetadataTable>();
        IMetadataTable tMRInputMetadataTable = new MetadataTable();
        MetadataToolHelper.copyTable(metadataTable, tMRInputMetadataTable);
        tMRInputMetadataList.add(tMRInputMetadataTable);
        dataNode.setMetadataList(tMRInputMetadataList);
        dataNode.setProcess(process);

        // Start with no input connections
        List<IConnection> tMRInputNodeInConnections = new ArrayList<IConnection>();
        dataNode.setIncomingConnections(tMRInputNodeInConnections);

        return dataNode;
    }

    /**
     * Builds an output node named "tMROutputFrom_" plus uniqueName from the given component, with
     * the folder in its FOLDER parameter. It gets an empty outgoing list, so the node starts with
     * no outgoing links.
     */
    public static AbstractNode createTMROutput(String uniqueName, IComponent component, IProcess process, INode startNode,
            IMetadataTable metadataTable, String folder) {
        AbstractNode dataNode = new BigDataNode(component, "tMROutputFrom_" + uniqueName);
        dataNode.getElementParameter("FOLDER").setValue(folder);
        dataNode.setActivate(true);
        dataNode.setStart(false);
        dataNode.setSubProcessStart(false);
        dataNode.setDesignSubjobStartNode(startNode);
        List<IMetadataTable> tMROutputMetadataList = new ArrayList<IMetadataTable>();
        IMetadataTable tMROutputMetadataTable = new MetadataTable();
        MetadataToolHelper.copyTable(metadataTable, tMROutputMetadataTable);
        tMROutputMetadataList.add(tMROutputMetadataTable);
        dataNode.setMetadataList(tMROutputMetadataList);
        dataNode.setOutgoingConnections(new ArrayList<IConnection>());
        dataNode.setProcess(process);
        return dataNode;
    }

    /**
     * Looks up the tMROutput component in the MapReduce category and delegates to the overload
     * above.
     */
    public static AbstractNode createTMROutput(String uniqueName, IProcess process, INode startNode,
            IMetadataTable connMetadataTable, String folder) {
        IComponent mrOutComponent = ComponentsFactoryProvider.getInstance().get(MROUTPUT_COMPONENT_NAME,
                ComponentCategory.CATEGORY_4_MAPREDUCE.getName());
        return createTMROutput(uniqueName, mrOutComponent, process, startNode, connMetadataTable, folder);
    }

    @SuppressWarnings("unchecked")
    public static AbstractNode createTFindQuantiles(AbstractNode tSortRowNode, INode startNode,
            IMetadataTable connMetadataTable) {
        List<String> selCols = new ArrayList<String>();
        List<Map<String, String>> selColsFromTSortRow = (List<Map<String, String>>) ElementParameterParser.getObjectValue(
                tSortRowNode, "CRITERIA");
        for (Map<String, String> selColFromTSortRow : selColsFromTSortRow) {
            selCols.add(selColFromTSortRow.get("COLNAME"));
        }
        List<IMetadataColumn> targetMetadataColumns = new ArrayList<IMetadataColumn>();
        List<IMetadataColumn> sourceMetadataColumns = connMetadataTable.getListColumns();
        for (IMetadataColumn sourceMetadataColumn : sourceMetadataColumns) {
            if (selCols.contains(sourceMetadataColumn.getLabel())) {
                targetMetadataColumns.add(sourceMetadataColumn.clone());
            }
        }
        IComponent tFindQuantilesComponent = ComponentsFactoryProvider.getInstance().get("tFindQuantiles",
                ComponentCategory.CATEGORY_4_MAPREDUCE.getName());
        AbstractNode dataNode = new BigDataNode(tFindQuantilesComponent, "tFindQuantiles_" + tSortRowNode.getUniqueName());
        dataNode.setActivate(true);
        dataNode.setStart(false);
        dataNode.setSubProcessStart(false);
        dataNode.setDesignSubjobStartNode(startNode);
        List<IMetadataTable> tFindQuantilesMetadataList = new ArrayList<IMetadataTable>();
        IMetadataTable tFindQuantilesMetadataTable = new MetadataTable();
        MetadataToolHelper.copyTable(targetMetadataColumns, tFindQuantilesMetadataTable);
        tFindQuantilesMetadataList.add(tFindQuantilesMetadataTable);
        dataNode.setMetadataList(tFindQuantilesMetadataList);
        dataNode.setProcess(tSortRowNode.getProcess());
        dataNode.getElementParameter("CRITERIA").setValue(selColsFromTSortRow);
        return dataNode;
    }

    /**
     * Same steps as createTMROutput with a given component: FOLDER set to folder, a copied
     * one-table schema, an empty outgoing list, and the name prefix "tMROutputFrom_".
     */
    public static AbstractNode createTMROutputForQuantiles(String uniqueName, IComponent component, IProcess process,
            INode startNode, IMetadataTable metadataTable, String folder) {
        AbstractNode dataNode = new BigDataNode(component, "tMROutputFrom_" + uniqueName);
        dataNode.getElementParameter("FOLDER").setValue(folder);
        dataNode.setActivate(true);
        dataNode.setStart(false);
        dataNode.setSubProcessStart(false);
        dataNode.setDesignSubjobStartNode(startNode);
        List<IMetadataTable> tMROutputForQuantilesMetadataList = new ArrayList<IMetadataTable>();
        IMetadataTable tMROutputForQuantilesMetadataTable = new MetadataTable();
        MetadataToolHelper.copyTable(metadataTable, tMROutputForQuantilesMetadataTable);
        tMROutputForQuantilesMetadataList.add(tMROutputForQuantilesMetadataTable);
        dataNode.setMetadataList(tMROutputForQuantilesMetadataList);
        dataNode.setOutgoingConnections(new ArrayList<IConnection>());
        dataNode.setProcess(process);
        return dataNode;
    }

}
