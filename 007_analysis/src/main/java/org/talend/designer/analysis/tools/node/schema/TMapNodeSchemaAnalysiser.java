/*
 * Adapts the lineage walk to a node whose output schemas are carried on its connections and whose
 * column expressions live in its external map data. Schemas come from each connection's metadata
 * table. Repository ids and per-column expressions are looked up among the external data's output
 * tables by name. In a forward walk the schema element is attached to each outgoing connection
 * element; when walking upstream it is returned beside the node element.
 */
package org.talend.designer.analysis.tools.node.schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.node.IExternalMapEntry;
import org.talend.core.model.process.node.IExternalMapTable;
import org.talend.core.service.IDesignerMapperService;
import org.talend.designer.analysis.manager.DataLineageManager;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.ColumnOperation;
import org.talend.designer.analysis.model.ConnectionDataElement;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineageFactory;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.SchemaDataElement;

public class TMapNodeSchemaAnalysiser extends NodeSchemaAnalysiser {

    public TMapNodeSchemaAnalysiser(INode node, boolean reversible) {
        super(node, reversible);
    }

    /**
     * Returns [nodeElement] in a forward walk and [schemaElement, nodeElement] when reversible, so
     * the schema is a sibling of the node element rather than its child. When reversible and
     * targetConn yields no metadata table, the whole result is null.
     */
    @Override
    public DataElement[] analysis(IConnection targetConn) {
        List<DataElement> dataElements = new ArrayList<DataElement>();
        final NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
        nodeElement.setParameters(getNode());
        if (isReversible()) {
            SchemaDataElement schemaElement = retrieveSchemaElement(targetConn);
            if (schemaElement == null) {
                return null;
            }
            dataElements.add(schemaElement);
        }

        List<DataElement> returns = retrieveConnectionsElements();
        for (DataElement de : returns) {
            nodeElement.addChildren(de);
        }
        dataElements.add(nodeElement);
        return dataElements.toArray(new DataElement[0]);
    }

    @Override
    public IMetadataTable findSchema(INode target, IConnection targetConn) {
        IMetadataTable metadataTable = null;
        if (targetConn != null) {
            metadataTable = targetConn.getMetadataTable();
        }
        return metadataTable;
    }

    @Override
    protected void retrieveTargetConnection(List<DataElement> returns, IConnection targetConn) {
        if (targetConn == null) {
            return;
        }
        ConnectionDataElement connDataElement = DatalineageFactory.eINSTANCE.createConnectionDataElement();
        connDataElement.setParameters(targetConn);

        // In a forward walk each outgoing connection carries its own schema, so the schema is
        // attached to the connection here instead of once in analysis. A missing schema is simply
        // omitted rather than dropping the connection.
        if (!isReversible()) {
            SchemaDataElement schemaElement = retrieveSchemaElement(targetConn);
            if (schemaElement != null) {
                connDataElement.addChildren(schemaElement);
            }
        }

        // As in the base class, the connection is still discarded when the node at the other end
        // returns null.
        DataElement[] nodeElements = retrieveTargetNode(targetConn);
        if (nodeElements == null) {
            return;
        } else {
            for (DataElement de : nodeElements) {
                connDataElement.addChildren(de);
            }
        }
        returns.add(connDataElement);
    }

    @Override
    protected String getRepositorySchemaId(IConnection targetConn) {
        IExternalData tMapExternalData = getNode().getExternalNode().getExternalData();
        if (tMapExternalData != null) {
            for (IExternalMapTable emt : tMapExternalData.getOutputTables()) {
                if (targetConn.getUniqueName().equals(emt.getName())) {
                    if (GlobalServiceRegister.getDefault().isServiceRegistered(IDesignerMapperService.class)) {
                        IDesignerMapperService service = (IDesignerMapperService) GlobalServiceRegister.getDefault()
                                .getService(IDesignerMapperService.class);
                        String repositorySchemaId = service.getRepositorySchemaId(emt);
                        if (repositorySchemaId != null) {
                            return repositorySchemaId;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void retrieveColumnsElements(SchemaDataElement schemaElement, IMetadataTable schema) {
        IExternalNode externalNode = getNode().getExternalNode();

        if (schema != null) {
            Map<String, String> columnWithExpressionMap = new HashMap<String, String>();
            if (externalNode != null && externalNode.getExternalData() != null) {
                Map<IExternalMapTable, List<IExternalMapEntry>> outExpMap = externalNode.getExternalData().getExpressionColumns(
                        null, IExternalData.ExternalDataType.OUTPUT);

                for (IExternalMapTable extTable : outExpMap.keySet()) {
                    if (extTable.getName().equals(schema.getTableName()) || extTable.getName().equals(schema.getLabel())) {
                        List<IExternalMapEntry> outputEntries = outExpMap.get(extTable);

                        for (IExternalMapEntry entry : outputEntries) {
                            columnWithExpressionMap.put(entry.getName(), entry.getExpression());
                        }
                        break;
                    }
                }
            }

            for (IMetadataColumn column : schema.getListColumns()) {
                ColumnDataElement columnDataElement = DatalineageFactory.eINSTANCE.createColumnDataElement();
                columnDataElement.setParameters(null, column);
                ColumnOperation targetOp = DataLineageManager.retrieveColumnOperation(getNode().getComponent());
                columnDataElement.setOperation(targetOp);
                columnDataElement.setExpression(columnWithExpressionMap.get(column.getLabel()));
                schemaElement.addColumns(columnDataElement);
            }
        }
    }

}
