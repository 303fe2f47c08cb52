/*
 * Builds a data-lineage tree by walking a job graph from one node. analysis wraps the node in a
 * NodeDataElement and attaches the schema element found for the given connection, with one
 * ColumnDataElement per column. It then follows each data or table connection and recurses into
 * the node at the other end. The reversible flag turns the walk upstream, following incoming
 * connections to their sources instead of outgoing ones to their targets. Each hop gets a fresh
 * analyser from NodeAnalysiserFactory and hands it a sourceTable, either the neighbour's own
 * schema or the columns it shares with this node's sourceTable. Because retrieveTargetNode reads
 * sourceTable, analysis relies on setSourceTable having been called first whenever further hops
 * can occur.
 */
package org.talend.designer.analysis.tools.node.schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataToolHelper;
import org.talend.core.model.metadata.builder.ConvertionHelper;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.Item;
import org.talend.designer.analysis.manager.DataLineageManager;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.ColumnOperation;
import org.talend.designer.analysis.model.ConnectionDataElement;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineageFactory;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.RepositoryState;
import org.talend.designer.analysis.model.SchemaDataElement;
import org.talend.designer.analysis.tools.node.NodeAnalysiserFactory;
import org.talend.designer.analysis.util.DataHelper;
import org.talend.designer.core.model.metadata.RepositoryObjectHelper;
import org.talend.designer.core.ui.editor.nodes.Node;

public class NodeSchemaAnalysiser {

    /**
     * The node whose schema and connections are analysed; the constructor asserts it is not null.
     */
    private final INode node;

    /**
     * Columns carried in from the previous hop, compared in retrieveTargetNode with each
     * neighbour's schema to decide what the next analyser receives; null until setSourceTable is
     * called.
     */
    private IMetadataTable sourceTable;

    /**
     * When true, the walk follows incoming connections and analyses their source nodes instead of
     * outgoing connections and their targets.
     */
    private final boolean reversible;

    public NodeSchemaAnalysiser(INode node, boolean reversible) {
        Assert.isNotNull(node);
        this.node = node;
        this.reversible = reversible;
    }

    /**
     * Getter for reversible.
     * 
     * @return the reversible
     */
    protected boolean isReversible() {
        return this.reversible;
    }

    /**
     * Getter for node.
     * 
     * @return the node
     */
    protected INode getNode() {
        return this.node;
    }

    /**
     * Getter for sourceTable.
     * 
     * @return the sourceTable
     */
    protected IMetadataTable getSourceTable() {
        return this.sourceTable;
    }

    public void setSourceTable(IMetadataTable sourceTable) {
        this.sourceTable = sourceTable;
    }

    /**
     * Returns a one-element array whose node element holds the schema element first, then one
     * ConnectionDataElement per followed connection. It returns null rather than an empty array
     * when no schema is found, and retrieveTargetConnection then drops the connection that led
     * here.
     */
    public DataElement[] analysis(IConnection targetConn) {
        final NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
        nodeElement.setParameters(getNode());
        SchemaDataElement schemaElement = retrieveSchemaElement(targetConn);
        if (schemaElement == null) {
            return null;
        }
        nodeElement.addChildren(schemaElement);
        List<DataElement> returns = retrieveConnectionsElements();
        for (DataElement de : returns) {
            nodeElement.addChildren(de);
        }
        return new DataElement[] { nodeElement };
    }

    /**
     * Tags the schema as REPOSITORY only when the repository id resolves to a metadata table. An
     * id that resolves to nothing still leaves the state BUILT_IN but is stored as the element's
     * id. The alias label is set only when the repository connection item is found.
     */
    protected SchemaDataElement retrieveSchemaElement(IConnection targetConn) {
        IMetadataTable schema = findSchema(getNode(), targetConn);
        if (schema == null) {
            return null;
        }
        Item repItem = null;
        MetadataTable repTable = null;
        String schemaWithId = getRepositorySchemaId(targetConn);
        if (schemaWithId != null) {
            repItem = MetadataToolHelper.getConnectionItemFromRepository(schemaWithId);
            repTable = MetadataToolHelper.getMetadataTableFromRepository(schemaWithId);
        }
        RepositoryState repState = RepositoryState.BUILT_IN;
        if (repTable != null) {
            repState = RepositoryState.REPOSITORY;
        }
        SchemaDataElement schemaElement = DatalineageFactory.eINSTANCE.createSchemaDataElement();
        schemaElement.setParameters(repTable, schema, false);
        schemaElement.setState(repState);
        schemaElement.setId(schemaWithId);
        if (repItem != null) {
            schemaElement.setAliasName(RepositoryObjectHelper.getRepositoryLabel(repItem, ConvertionHelper.convert(repTable)));
        }

        retrieveColumnsElements(schemaElement, schema);
        return schemaElement;
    }

    /**
     * Adds one ColumnDataElement per schema column, in schema order, each with the operation
     * looked up from this node's component and no repository column.
     */
    protected void retrieveColumnsElements(SchemaDataElement schemaElement, IMetadataTable schema) {
        for (IMetadataColumn column : schema.getListColumns()) {
            ColumnDataElement columnDataElement = DatalineageFactory.eINSTANCE.createColumnDataElement();
            columnDataElement.setParameters(null, column);
            ColumnOperation targetOp = DataLineageManager.retrieveColumnOperation(getNode().getComponent());
            columnDataElement.setOperation(targetOp);
            schemaElement.addColumns(columnDataElement);
        }
    }

    /**
     * The base version ignores targetConn and reads the id from this node's parameters;
     * TMapNodeSchemaAnalysiser overrides it to pick an id per output connection.
     */
    protected String getRepositorySchemaId(IConnection targetConn) {
        return DataHelper.getRepositorySchemaTypeValue(getNode());
    }

    /**
     * Only connections whose line style is in the DATA category or is TABLE are followed; other
     * links are skipped. Connections whose far end yields no schema are left out later by
     * retrieveTargetConnection.
     */
    protected List<DataElement> retrieveConnectionsElements() {
        List<? extends IConnection> inOutConnections = getNode().getOutgoingConnections();
        if (isReversible()) {
            inOutConnections = getNode().getIncomingConnections();
        }
        List<DataElement> returns = new ArrayList<DataElement>();
        for (IConnection connection : inOutConnections) {
            if (connection.getLineStyle().hasConnectionCategory(EConnectionType.DATA)
                    || connection.getLineStyle() == EConnectionType.TABLE) {
                retrieveTargetConnection(returns, connection);
            }
        }
        return returns;
    }

    /**
     * Lookup order is the target's SCHEMA_TYPE parameter, then a SCHEMA_REFERENCE parameter, then
     * a table-style parameter. The table-style fallback is used only when target is a Node. Returns null
     * when none of these apply.
     */
    public IMetadataTable findSchema(INode target, IConnection targetConn) {
        IMetadataTable targetMetadataTable = null;
        IElementParameter paramSchemaType = target.getElementParameterFromField(EParameterFieldType.SCHEMA_TYPE);
        if (paramSchemaType == null) {
            paramSchemaType = target.getElementParameterFromField(EParameterFieldType.SCHEMA_REFERENCE);
        }
        if (paramSchemaType != null) {
            // The schema parameter's context is used as the connector name, so the metadata comes
            // from that connector; targetConn plays no part in this lookup.
            targetMetadataTable = target.getMetadataFromConnector(paramSchemaType.getContext());
        } else if (target instanceof Node) {
            targetMetadataTable = findTableSchema((Node) target);
        }
        return targetMetadataTable;
    }

    /**
     * The connection element is built first but added to returns only when the far node yields
     * elements, so a neighbour without a schema leaves no trace in the tree.
     */
    protected void retrieveTargetConnection(List<DataElement> returns, IConnection targetConn) {
        if (targetConn == null) {
            return;
        }
        ConnectionDataElement connDataElement = DatalineageFactory.eINSTANCE.createConnectionDataElement();
        connDataElement.setParameters(targetConn);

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

    /**
     * Fallback for nodes without a schema parameter. Each TABLE parameter is scanned for a column
     * whose field type is SCHEMA_TYPE or SCHEMA_REFERENCE, and each row's value in that column is
     * tried as a table name on the node. The first name that resolves wins: rows naming "a" then
     * "b", where only "b" resolves, return the table for "b". If nothing resolves, the result is
     * null.
     */
    private IMetadataTable findTableSchema(Node target) {
        IMetadataTable targetMetadataTable = null;
        List<IElementParameter> params = (List<IElementParameter>) target.getElementParametersFromField(EParameterFieldType.TABLE);
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                IElementParameter param = params.get(i);
                List<Map<String, Object>> values = (List<Map<String, Object>>) param.getValue();
                Object[] listItemsValue = param.getListItemsValue();
                // find the table column that holds the schema name
                if (listItemsValue != null && values != null) {
                    String schemaKey = null;
                    for (Object element : listItemsValue) {
                        if (element instanceof IElementParameter) {
                            if (((IElementParameter) element).getFieldType() == EParameterFieldType.SCHEMA_TYPE
                                    || ((IElementParameter) element).getFieldType() == EParameterFieldType.SCHEMA_REFERENCE) {
                                schemaKey = ((IElementParameter) element).getName();
                                // A matching item without a name is skipped and the search goes
                                // on; the first named one ends it.
                                if (schemaKey == null) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    if (schemaKey != null) {
                        for (Map<String, Object> line : values) {
                            String metaName = (String) line.get(schemaKey);
                            // Rows are tried in order, so a row whose name does not resolve just
                            // moves the search on to the next row.
                            targetMetadataTable = MetadataToolHelper.getMetadataTableFromNodeTableName(target, metaName);
                            if (targetMetadataTable != null) {
                                return targetMetadataTable;
                            }
                        }
                    }
                }
            }
        }
        return targetMetadataTable;
    }

    /**
     * Builds the neighbour's analyser through the factory, so that node's own findSchema override
     * decides its schema. If the schema matches sourceTable, it is passed on whole; otherwise the
     * next analyser receives a new table of the related columns. Returns null when no schema is
     * found, which ends this branch of the walk.
     */
    protected DataElement[] retrieveTargetNode(IConnection targetConn) {
        INode target = targetConn.getTarget();
        if (isReversible()) {
            target = targetConn.getSource();
        }
        NodeSchemaAnalysiser schemaAnalysiser = NodeAnalysiserFactory.createNodeSchemaAnalysiser(target, isReversible());
        IMetadataTable targetMetadataTable = schemaAnalysiser.findSchema(target, targetConn);
        if (targetMetadataTable != null) {
            if (targetMetadataTable.sameMetadataAs(getSourceTable())) {
                schemaAnalysiser.setSourceTable(targetMetadataTable);
            } else {
                List<IMetadataColumn> relatedColumns = new ArrayList<>();
                // The larger table drives the outer loop of findRelatedColumns, so the kept
                // columns come from the smaller one. With a 5-column source and a 3-column target,
                // the result holds target columns; on equal sizes it holds source columns.
                if (getSourceTable().getListColumns().size() > targetMetadataTable.getListColumns().size()) {
                    relatedColumns.addAll(findRelatedColumns(getSourceTable(), targetMetadataTable, true));
                } else {
                    relatedColumns.addAll(findRelatedColumns(targetMetadataTable, getSourceTable(), true));
                }
                // A new in-memory table that holds only the matched columns and becomes the next
                // hop's sourceTable.
                org.talend.core.model.metadata.MetadataTable relatedTable = new org.talend.core.model.metadata.MetadataTable();
                relatedTable.getListColumns().addAll(relatedColumns);
                schemaAnalysiser.setSourceTable(relatedTable);
            }
            return schemaAnalysiser.analysis(targetConn);
        }
        return null;
    }

    /**
     * For each column of table1, adds the first column of table2 that matches it. The result
     * therefore follows table1's order, holds only table2 columns, and can list one table2 column
     * twice if two table1 columns match it. Example, matching by label: table1 [id, name, age] and
     * table2 [name, id] yield table2's [id, name].
     */
    private List<IMetadataColumn> findRelatedColumns(IMetadataTable table1, IMetadataTable table2, boolean withLabel) {
        List<IMetadataColumn> relatedColumns = new ArrayList<>();
        for (IMetadataColumn column1 : table1.getListColumns()) {
            for (IMetadataColumn column2 : table2.getListColumns()) {
                // match by column metadata, or by label when withLabel is set
                if (column1.sameMetacolumnAs(column2) || (withLabel && column1.getLabel().equals(column2.getLabel()))) {
                    relatedColumns.add(column2);
                    break;
                }
            }
        }
        return relatedColumns;
    }
}
