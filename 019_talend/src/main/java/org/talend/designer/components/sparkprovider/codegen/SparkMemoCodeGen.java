/*
 * Builds a temporary Spark process that holds a memo-code node so that node's code can be
 * generated on its own. createProcess makes a SparkProcess backed by a new MapReduce process item,
 * which takes the edited process's ids and process model and is tagged as a Spark framework item.
 * designCodegenProcess then copies the edited process's Spark job configuration onto that process
 * and adds the memo node through prepareMemoNode. Depending on the edited node's main-flow
 * connector limits, it also puts a tSample node in front of the memo node and a tLogRow node
 * behind it, carrying over row names and schemas. Components are looked up in the Spark category,
 * and row support is always reported as off.
 */
package org.talend.designer.components.sparkprovider.codegen;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.components.IComponentsFactory;
import org.talend.core.model.components.IComponentsService;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.INodeConnector;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.codegen.memocode.AbsMemoCodeGen;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;
import org.talend.designer.mapreduce.mapRedProperties.impl.MapRedPropertiesFactoryImpl;
import org.talend.repository.spark.editor.SparkProcess;

public class SparkMemoCodeGen extends AbsMemoCodeGen {

    public SparkMemoCodeGen(IDynamicProperty dp, IElementParameter param) {
        super(dp, param);
    }

    @Override
    protected org.talend.designer.core.ui.editor.process.Process createProcess(Property fakeProperty) {
        IProcess2 origProcess = getDynamicProperty().getProcess();
        origProcess.getGeneratingNodes();

        SparkProcess process = new SparkProcess(fakeProperty);
        // The temporary process takes the id of the process being edited.
        process.setId(origProcess.getId());

        Property origProperty = origProcess.getProperty();
        // The temporary property also takes the id of the original property.
        fakeProperty.setId(origProperty.getId());
        
        MapReduceProcessItem processItem = MapRedPropertiesFactoryImpl.eINSTANCE.createMapReduceProcessItem();
        processItem.setProperty(fakeProperty);
        fakeProperty.setItem(processItem);

        Item origProcessItem = origProperty.getItem();
        ProcessType pt = null;
        Object origProcessType;
        // Joblets keep their model under getJobletProcess; any other item is cast to ProcessItem,
        // so an item of neither kind throws ClassCastException.
        if (origProcessItem instanceof JobletProcessItem) {
            origProcessType = ((JobletProcessItem) origProcessItem).getJobletProcess();
        } else {
            origProcessType = ((ProcessItem) origProcessItem).getProcess();
        }
        processItem.setProcess((ProcessType) origProcessType);
        
        // Tags the property so the temporary item is treated as a Spark job.
        fakeProperty.getAdditionalProperties().put("FRAMEWORK", "Spark");
        return process;
    }

    @Override
    protected boolean isSupportRow(INode node) {
        // Returns false for every node, whatever its type.
        return false;
    }

    @Override
    protected void designCodegenProcess(String importPackages, Map<String, String> codes,
            org.talend.designer.core.ui.editor.process.Process process, boolean isSupportRow) {
        IDynamicProperty dynamicProperty = getDynamicProperty();
        IProcess2 origProcess = dynamicProperty.getProcess();
        for (IElementParameter processParam : origProcess.getElementParameters()) {
            // Only parameters in the Spark job configuration category are carried over; all others
            // keep the temporary process's own values.
            if (processParam.getCategory() == EComponentCategory.SPARK_JOB_CONFIG) {
                // Expects the temporary process to have a parameter with the same name, otherwise
                // the next line throws NullPointerException.
                IElementParameter configurationNodeParam = process.getElementParameter(processParam.getName());
                configurationNodeParam.setValue(processParam.getValue());
                if (processParam.getChildParameters().size() > 0) {
                    for (String name : processParam.getChildParameters().keySet()) {
                        // Each child is cloned and reparented onto the new parameter, so the two
                        // processes do not share child parameter objects; put replaces any child
                        // already stored under that name.
                        IElementParameter childParamClone = processParam.getChildParameters().get(name).getClone();
                        configurationNodeParam.getChildParameters().put(name, childParamClone);
                        childParamClone.setParentParameter(configurationNodeParam);
                    }
                }
            }
        }

        // add to process
        Node memoNode = prepareMemoNode(importPackages, codes, process, isSupportRow);

        // The element owning the dynamic property is expected to be a node.
        INode node = (INode) dynamicProperty.getElement();
        INodeConnector flowConnector = node.getConnectorFromType(EConnectionType.FLOW_MAIN);
        if (flowConnector != null) {
            IComponentsFactory compFactory = IComponentsService.get().getComponentsFactory();
            // The input stub is added only if the connector accepts at least one main input, e.g.
            // a max of 0 adds no tSample.
            if (0 < flowConnector.getMaxLinkInput()) {
                IComponent startComp = compFactory.get("tSample", getComponentCategory().getName());
                Node startNode = new Node(startComp, process);
                process.addNodeContainer(new NodeContainer(startNode));
                // Used when there is no incoming main connection or its name is blank.
                String inRowName = "row1";// NLSReplace
                IMetadataTable sourceTable = null;
                List<? extends IConnection> inConns = node.getIncomingConnections(EConnectionType.FLOW_MAIN);
                if (inConns != null && !inConns.isEmpty()) {
                    // Only the first incoming main connection supplies the row name and schema.
                    IConnection inConn = inConns.get(0);
                    String name = inConn.getName();
                    if (StringUtils.isNotBlank(name)) {
                        inRowName = name;
                    }
                    sourceTable = inConn.getMetadataTable();
                }
                if (sourceTable == null) {
                    // Falls back to the node's own schema, stored under its unique name.
                    sourceTable = node.getMetadataTable(node.getUniqueName());
                }
                if (sourceTable != null) {
                    // Cloned so that renaming and attaching the table does not change the source
                    // schema.
                    sourceTable = sourceTable.clone();
                    String uniqueName = startNode.getUniqueName();
                    IMetadataTable metadataTable = startNode.getMetadataTable(uniqueName);
                    // With no table under the start node's unique name, the clone is renamed and
                    // added; otherwise the existing table gets the clone's column lists.
                    if (metadataTable == null) {
                        sourceTable.setTableName(uniqueName);
                        startNode.getMetadataList().add(sourceTable);
                    } else {
                        metadataTable.setListColumns(sourceTable.getListColumns());
                        metadataTable.setOriginalColumns(sourceTable.getOriginalColumns());
                        metadataTable.setUnusedColumns(sourceTable.getListUnusedColumns());
                    }
                }
                // Links tSample to the memo node with the chosen row name as the connection's
                // name.
                new Connection(startNode, memoNode, EConnectionType.FLOW_MAIN, EConnectionType.FLOW_MAIN
                        .getName(), startNode.getUniqueName(), inRowName, false);
            }
            // Output side mirrors the input side: it is added only when the connector allows at
            // least one main output.
            if (0 < flowConnector.getMaxLinkOutput()) {
                IComponent logRowComp = compFactory.get("tLogRow", getComponentCategory().getName());
                Node logRowNode = new Node(logRowComp, process);
                process.addNodeContainer(new NodeContainer(logRowNode));
                // Used when there is no outgoing main connection or its name is blank.
                String outRowName = "row2";// make sure, it's not null and won't NPE.
                IMetadataTable targetTable = null;
                List<? extends IConnection> outConns = node.getOutgoingConnections(EConnectionType.FLOW_MAIN);
                if (outConns != null && !outConns.isEmpty()) {
                    // Only the first outgoing main connection supplies the row name and schema.
                    IConnection outConn = outConns.get(0);
                    String name = outConn.getName();
                    if (StringUtils.isNotBlank(name)) {
                        outRowName = name;
                    }
                    targetTable = outConn.getMetadataTable();
                }
                if (targetTable == null) {
                    // Same fallback as on the input side, to the node's own schema under its
                    // unique name.
                    targetTable = node.getMetadataTable(node.getUniqueName());
                }
                if (targetTable != null) {
                    targetTable = targetTable.clone();
                    String uniqueName = memoNode.getUniqueName();
                    // The output schema is set on the memo node itself, not on tLogRow, because it
                    // describes what the memo node emits.
                    IMetadataTable metadataTable = memoNode.getMetadataTable(uniqueName);
                    if (metadataTable == null) {
                        targetTable.setTableName(uniqueName);
                        memoNode.getMetadataList().add(targetTable);
                    } else {
                        metadataTable.setListColumns(targetTable.getListColumns());
                        metadataTable.setOriginalColumns(targetTable.getOriginalColumns());
                        metadataTable.setUnusedColumns(targetTable.getListUnusedColumns());
                    }
                }

                // Links the memo node to tLogRow with the chosen output row name.
                new Connection(memoNode, logRowNode, EConnectionType.FLOW_MAIN,
                        EConnectionType.FLOW_MAIN.getName(), memoNode.getUniqueName(), outRowName, false);
            }
        }
    }

    @Override
    protected ComponentCategory getComponentCategory() {
        // This category is used for both the tSample and tLogRow lookups above.
        return ComponentCategory.CATEGORY_4_SPARK;
    }
}
