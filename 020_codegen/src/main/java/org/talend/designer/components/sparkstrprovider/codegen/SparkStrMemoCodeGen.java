/*
 * Builds a small Spark Streaming process around one component so that its code can be generated on
 * its own. createProcess makes a SparkStreamingProcess tied to a new Storm process item. That item
 * carries the original's ids and process model and is tagged with the FRAMEWORK value that
 * SparkStrCodeGenService.validProcess compares against. designCodegenProcess then copies the
 * original job's Spark configuration parameters onto that process and gets the memo node from the
 * base class. Depending on the component's main flow connector, it wires a tRowGenerator in front
 * of the memo node and a tLogRow after it, with copied schemas and row names.
 */
package org.talend.designer.components.sparkstrprovider.codegen;

import java.util.List;
import java.util.Map;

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
import org.talend.repository.spark.editor.SparkStreamingProcess;
import org.talend.repository.streaming.stormProperties.StormProcessItem;
import org.talend.repository.streaming.stormProperties.impl.StormPropertiesFactoryImpl;

public class SparkStrMemoCodeGen extends AbsMemoCodeGen {

    public SparkStrMemoCodeGen(IDynamicProperty dp, IElementParameter param) {
        super(dp, param);
    }

    @Override
    protected org.talend.designer.core.ui.editor.process.Process createProcess(Property fakeProperty) {
        IProcess2 origProcess = getDynamicProperty().getProcess();
        origProcess.getGeneratingNodes();

        SparkStreamingProcess process = new SparkStreamingProcess(fakeProperty);
        process.setId(origProcess.getId());

        Property origProperty = origProcess.getProperty();
        fakeProperty.setId(origProperty.getId());

        StormProcessItem processItem = StormPropertiesFactoryImpl.eINSTANCE.createStormProcessItem();
        processItem.setProperty(fakeProperty);
        fakeProperty.setItem(processItem);

        Item origProcessItem = origProperty.getItem();

        ProcessType pt = null;
        if (origProcessItem instanceof JobletProcessItem) {
            pt = ((JobletProcessItem) origProcessItem).getJobletProcess();
        } else {
            pt = ((ProcessItem) origProcessItem).getProcess();
        }

        processItem.setProcess(pt);

        // This is the same FRAMEWORK key and value that SparkStrCodeGenService.validProcess
        // checks.
        fakeProperty.getAdditionalProperties().put("FRAMEWORK", "Spark Streaming");

        return process;
    }

    @Override
    protected void designCodegenProcess(String importPackages, Map<String, String> codes,
            org.talend.designer.core.ui.editor.process.Process process, boolean isSupportRow) {
        IDynamicProperty dynamicProperty = getDynamicProperty();
        IProcess2 origProcess = dynamicProperty.getProcess();

        for (IElementParameter processParam : origProcess.getElementParameters()) {
            if (processParam.getCategory() == EComponentCategory.SPARK_JOB_CONFIG) {
                IElementParameter configurationNodeParam = process.getElementParameter(processParam.getName());
                configurationNodeParam.setValue(processParam.getValue());

                if (processParam.getChildParameters().size() > 0) {
                    for (String name : processParam.getChildParameters().keySet()) {
                        IElementParameter childParamClone = processParam.getChildParameters().get(name).getClone();
                        configurationNodeParam.getChildParameters().put(name, childParamClone);
                        childParamClone.setParentParameter(configurationNodeParam);
                    }
                }
            }
        }

        // The memo node is created after the configuration is copied, so it is built on a process
        // that already holds the Spark settings.
        Node memoNode = prepareMemoNode(importPackages, codes, process, isSupportRow);
        INode node = (INode) dynamicProperty.getElement();

        // The component's main flow connector decides the wiring. A maximum input above 0 adds a
        // tRowGenerator source, and a maximum output above 0 adds a tLogRow sink. Both can apply,
        // and with no FLOW_MAIN connector no extra nodes are added.
        INodeConnector flowConnector = node.getConnectorFromType(EConnectionType.FLOW_MAIN);
        if (flowConnector != null) {
            IComponentsFactory compFactory = IComponentsService.get().getComponentsFactory();
            if (flowConnector.getMaxLinkInput() > 0) {// Source
                IComponent startComp = compFactory.get("tRowGenerator", getComponentCategory().getName());
                Node startNode = new Node(startComp, process);
                process.addNodeContainer(new NodeContainer(startNode));

                // The row name stays "row1" unless the first incoming main connection has a
                // non-empty name. The schema comes from that connection, or else from the
                // component's own table looked up by its unique name.
                String inRowName = "row1";// new name?
                IMetadataTable sourceTable = null;
                List<? extends IConnection> inConns = node.getIncomingConnections(EConnectionType.FLOW_MAIN);
                if (inConns != null && !inConns.isEmpty()) {
                    IConnection inConn = inConns.get(0);
                    String name = inConn.getName();
                    if (name != null && !name.isEmpty()) {
                        inRowName = name;
                    }

                    sourceTable = inConn.getMetadataTable();
                }

                if (sourceTable == null) {
                    sourceTable = node.getMetadataTable(node.getUniqueName());
                }

                // The schema is cloned first. If the generator has no table under its unique name,
                // the clone is renamed to that name and added. Otherwise the clone's listed,
                // original and unused columns replace those of the existing table.
                if (sourceTable != null) {
                    sourceTable = sourceTable.clone();
                    String uniqueName = startNode.getUniqueName();
                    IMetadataTable metadataTable = startNode.getMetadataTable(uniqueName);
                    if (metadataTable == null) {
                        sourceTable.setTableName(uniqueName);
                        startNode.getMetadataList().add(sourceTable);
                    } else {
                        metadataTable.setListColumns(sourceTable.getListColumns());
                        metadataTable.setOriginalColumns(sourceTable.getOriginalColumns());
                        metadataTable.setUnusedColumns(sourceTable.getListUnusedColumns());
                    }
                }

                // Links the generator's output to the memo node's input under inRowName.
                new Connection(startNode, memoNode, EConnectionType.FLOW_MAIN, EConnectionType.FLOW_MAIN.getName(),
                        startNode.getUniqueName(), inRowName, false);
            }
            if (flowConnector.getMaxLinkOutput() > 0) {// Target
                IComponent logRowComp = compFactory.get("tLogRow", getComponentCategory().getName());
                Node logRowNode = new Node(logRowComp, process);
                process.addNodeContainer(new NodeContainer(logRowNode));

                // Mirrors the source case with "row2" and the first outgoing main connection. Here
                // the copied schema goes onto the memo node, not onto the tLogRow.
                String outRowName = "row2";// new name?
                IMetadataTable targetTable = null;
                List<? extends IConnection> outConns = node.getOutgoingConnections(EConnectionType.FLOW_MAIN);
                if (outConns != null && !outConns.isEmpty()) {
                    IConnection outConn = outConns.get(0);
                    String name = outConn.getName();
                    if (name != null && !name.isEmpty()) {
                        outRowName = name;
                    }

                    targetTable = outConn.getMetadataTable();
                }

                if (targetTable == null) {
                    targetTable = node.getMetadataTable(node.getUniqueName());
                }

                if (targetTable != null) {
                    targetTable = targetTable.clone();
                    String uniqueName = memoNode.getUniqueName();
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
                // Links the memo node's output to the tLogRow under outRowName.
                new Connection(memoNode, logRowNode, EConnectionType.FLOW_MAIN, EConnectionType.FLOW_MAIN.getName(),
                        memoNode.getUniqueName(), outRowName, false);
            }
        }
    }

    /**
     * This category is also used to look up the tRowGenerator and tLogRow components above.
     */
    @Override
    protected ComponentCategory getComponentCategory() {
        return ComponentCategory.CATEGORY_4_SPARKSTREAMING;
    }

    /**
     * Returns false for every node, whatever it is.
     */
    @Override
    protected boolean isSupportRow(INode node) {
        return false;
    }

}
