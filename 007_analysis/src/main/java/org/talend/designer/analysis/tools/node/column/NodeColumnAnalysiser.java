package org.talend.designer.analysis.tools.node.column;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataToolHelper;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.INodeConnector;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.utils.ParameterValueUtil;
import org.talend.designer.analysis.manager.DataLineageManager;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.ColumnOperation;
import org.talend.designer.analysis.model.ConnectionDataElement;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineageFactory;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.ParameterDataElement;
import org.talend.designer.analysis.model.RepositoryState;
import org.talend.designer.analysis.model.SchemaDataElement;
import org.talend.designer.analysis.tools.node.NodeAnalysiserFactory;
import org.talend.designer.analysis.util.DataHelper;
import org.talend.designer.core.model.metadata.RepositoryObjectHelper;

/**
 * Use to process the component and extract the data lineage of given schema columns.
 * 
 */
public class NodeColumnAnalysiser {

    /**
     * Never null, because the constructor asserts it, so no method checks getNode() for null.
     */
    private final INode node;

    /**
     * Live list returned by getSourceColumns(). A parent analysiser fills it through setColumns()
     * before analysis(), and analysis() returns null while it is empty.
     */
    private final List<IMetadataColumn> sourceColumns = new ArrayList<IMetadataColumn>();

    private final boolean reversible;

    private boolean isAnalysisColumn = true;

    /**
     * Analysiser for relative component(node). If the flag <code>reversible</code> is <code>true</code>, that
     * means you want the data lineage calculated from end node to the start node.
     * 
     * @param node which will be analysed.
     * @param reversible indicate the direction of process.
     */
    public NodeColumnAnalysiser(INode node, boolean reversible) {
        Assert.isNotNull(node);
        this.node = node;
        this.reversible = reversible;
    }

    /**
     * Gets reversible of this analysiser. If return <code>true</code>, means it is reversed Analysiser, like from the
     * End to the FirstNode. If return <code>false</code>, it's using normally, the first node to the end node.
     * 
     * @return the reversible.
     */
    public boolean isReversible() {
        return this.reversible;
    }

    public boolean isAnalysisColumn() {
        return this.isAnalysisColumn;
    }

    public void setAnalysisColumn(boolean isAnalysisColumn) {
        this.isAnalysisColumn = isAnalysisColumn;
    }

    /**
     * Gets columns which will be watched. These columns must be from any component(node) output data metadata.
     * 
     * @return the columns.
     */
    public List<IMetadataColumn> getSourceColumns() {
        return this.sourceColumns;
    }

    /**
     * Gets Node which will be calculated.
     * 
     * @return
     */
    public INode getNode() {
        return this.node;
    }

    /**
     * Execute this analysiser. On the first node the <code>sourceConnection</code> should be <code>null</code>, and
     * source column should come from the current node's schema. Otherwise give the <code>IConnection</code> the
     * source columns belong to.
     * 
     * @param sourceConnection the connection the source columns come from, or <code>null</code> on the first node.
     */
    public DataElement analysis(IConnection sourceConnection) {
        // Nothing is watched, so nothing is traced. retrieveTargetNode() then attaches no
        // connection element for this branch.
        if (getSourceColumns().isEmpty()) {
            return null;
        }
        NodeDataElement nodeElement = createNodeDataElement(sourceConnection);

        // Direction picks which side of the node is walked: outgoing links go towards the end,
        // incoming links go back towards the start.
        List<? extends IConnection> inOutConnections = getNode().getOutgoingConnections(); // normal order
        if (isReversible()) {
            inOutConnections = getNode().getIncomingConnections(); // reversed order
        }
        // Links with any other line style are not followed.
        for (IConnection connection : inOutConnections) {
            // 32: data connection category
            if (connection.getLineStyle().hasConnectionCategory(EConnectionType.DATA)
                    || connection.getLineStyle() == EConnectionType.TABLE) {
                retrieveTargetNode(nodeElement, getNode(), connection);
            }
        }

        // if there is a reference columns, we need to analysis the parameters as well.
        if (sourceConnection != null && isReversible()) {
            // Parameters of the upstream node that reference a watched column as
            // "uniqueName.label", for example "row1.id", are attached under this node element.
            // In normal order the parent analysiser already attaches them in retrieveTargetNode().
            for (IMetadataColumn column : getSourceColumns()) {
                retrieveSchemaColumnInParameter(nodeElement, sourceConnection.getSource(),
                        sourceConnection.getUniqueName() + "." + column.getLabel());
            }
            return nodeElement;
        }
        return nodeElement;
    }

    /**
     * Create the node data element.
     * 
     * @param sourceConnection
     * @return
     */
    protected NodeDataElement createNodeDataElement(IConnection sourceConnection) {
        NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
        nodeElement.setParameters(getNode());
        checkAndCreateColumnsElement(nodeElement, sourceConnection);
        return nodeElement;
    }

    /**
     * Check and create the columns relative element. Creates the schema(metadataTable) element and the relative
     * <code>ColumnDataElement</code> for each source column.
     * 
     * @param nodeElement
     * @param sourceConnection
     */
    protected void checkAndCreateColumnsElement(NodeDataElement nodeElement, IConnection sourceConnection) {
        // since it doesn't have a new columns, use the metadata table to analysis.
        SchemaDataElement schemaDataElement = DatalineageFactory.eINSTANCE.createSchemaDataElement();
        // find the repository schema first.
        String repSchemaTypeValue = DataHelper.getRepositorySchemaTypeValue(getNode());
        // A repository schema takes precedence. The built-in schema is only read when a source
        // connection exists. On a first node without a repository schema, the schema element keeps
        // no table and no state.
        if (repSchemaTypeValue != null) {
            IMetadataTable metadataTable = MetadataToolHelper.getMetadataFromRepository(repSchemaTypeValue);
            if (metadataTable != null) {
                schemaDataElement.setParameters(null, metadataTable, isAnalysisColumn());
                schemaDataElement.setState(RepositoryState.REPOSITORY);
                ConnectionItem connItem = MetadataToolHelper.getConnectionItemFromRepository(repSchemaTypeValue);
                schemaDataElement.setAliasName(RepositoryObjectHelper.getRepositoryLabel(connItem, metadataTable));
            }
        } else if (sourceConnection != null) { // build-in
            // get target metadata first.
            IElementParameter paramSchemaType = getNode().getElementParameterFromField(EParameterFieldType.SCHEMA_TYPE);
            if (paramSchemaType != null) {
                // The schema-type parameter's context names the connector whose metadata describes
                // this node's schema.
                IMetadataTable targetMetadataTable = getNode().getMetadataFromConnector(paramSchemaType.getContext());
                schemaDataElement.setParameters(null, targetMetadataTable, isAnalysisColumn());
            }
            schemaDataElement.setState(RepositoryState.BUILT_IN);
        }
        // anyway, we must check and find out all columns.
        for (IMetadataColumn col : getSourceColumns()) {
            // The operation depends only on the component, so every column element of this node
            // gets the same one.
            ColumnOperation targetOp = DataLineageManager.retrieveColumnOperation(getNode().getComponent());
            ColumnDataElement innerColElement = DatalineageFactory.eINSTANCE.createColumnDataElement();
            innerColElement.setParameters(null, col);
            innerColElement.setOperation(targetOp);
            // expression will be add in child analysiser.
            schemaDataElement.addColumns(innerColElement);
        }

        // Added even when neither branch above gave it a table, so the column elements are always
        // kept.
        nodeElement.addChildren(schemaDataElement);
    }

    /**
     * Retrieve the target node (normal order) or the source node (reversed order) for all given connections of current
     * node(component).
     * 
     * @param parentElement
     * @param source which will be one of the target or source for this <code>connection</code>.
     * @param connection
     */
    protected void retrieveTargetNode(DataElement parentElement, INode source, IConnection connection) {
        // When reversed, the next node is the upstream end of the link.
        INode target = connection.getTarget();
        if (isReversible()) {
            target = connection.getSource();
        }
        ConnectionDataElement connDataElement = DatalineageFactory.eINSTANCE.createConnectionDataElement();
        connDataElement.setParameters(connection);
        // The factory may return a component-specific subclass. The child inherits the direction
        // and the analysis-column flag, and both must be set before analysis() reads them.
        NodeColumnAnalysiser nodeAnalysiser = NodeAnalysiserFactory.createNodeColumnAnalysiser(target, isReversible());
        // Must run before analysis(), because a child with no source columns returns null and the
        // branch is dropped.
        setColumns(nodeAnalysiser, source, connection);
        nodeAnalysiser.setAnalysisColumn(isAnalysisColumn());
        DataElement nodeElement = nodeAnalysiser.analysis(connection);

        // Null means the child had no watched columns, so neither the connection element nor the
        // parameter matches are attached.
        if (nodeElement != null) {
            // if there is a reference columns, we need to analysis the parameters as well.
            for (IMetadataColumn col : getSourceColumns()) {
                String conName = ""; //$NON-NLS-1$
                // The ELT map analysiser matches references by connection label, for example
                // "row1.id", not by unique name.
                if (nodeAnalysiser instanceof TELTMapNodeColumnAnalysiser) { // using label name
                    conName = connection.getName() + "." + col.getLabel();
                } else {
                    conName = connection.getUniqueName() + "." + col.getLabel();
                }
                // Matching parameters of the current node are attached to the child's node
                // element, not to the connection element.
                retrieveSchemaColumnInParameter(nodeElement, source, conName);
            }
            connDataElement.addChildren(nodeElement);
            parentElement.addChildren(connDataElement);
        }
    }

    /**
     * Retrieves all schema column use of parameters with given <code>source</code> type.
     * 
     * @param parentElement
     * @param node which must have the schema(columns).
     */
    protected void retrieveSchemaColumnInParameter(DataElement parentElement, INode node, String connName) {
        for (IElementParameter elemParam : node.getElementParameters()) {
            if (ParameterValueUtil.isUseData(elemParam, connName)) {
                ParameterDataElement paramElement = DatalineageFactory.eINSTANCE.createParameterDataElement();
                paramElement.setParameters(elemParam);
                parentElement.addChildren(paramElement);
            }
        }
    }

    /**
     * Sets the source columns for the nodeAnalysiser which will be calculated next.
     * 
     * @param nodeAnalysiser
     * @param connection
     */
    protected void setColumns(NodeColumnAnalysiser nodeAnalysiser, INode source, IConnection connection) {
        // The base behaviour passes every watched column on unchanged. Subclasses may hand over
        // remapped columns instead.
        for (IMetadataColumn col : getSourceColumns()) {
            nodeAnalysiser.getSourceColumns().add(col);
        }
    }

    /**
     * Finds the column with the given label in the main output schema of the current node.
     * 
     * @param outputColumn
     * @return
     */
    protected IMetadataColumn findOutputColumn(String outputColumn) {
        // Only the main flow connector is searched. The result is null when there is no such
        // connector, no metadata, or no column with that label.
        INodeConnector connectorFromName = getNode().getConnectorFromName(EConnectionType.FLOW_MAIN.getName());
        if (connectorFromName != null) {
            IMetadataTable metadataFromConnector = getNode().getMetadataFromConnector(connectorFromName.getName());
            if (metadataFromConnector != null) {
                return DataHelper.findColumn(metadataFromConnector, outputColumn);
            }
        }
        return null;
    }

    /**
     * Searches the schema of the first incoming FLOW_MAIN connection only. The label comparison is
     * exact and case-sensitive. It returns null when there is no such connection or no match.
     */
    protected IMetadataColumn findInputColumn(String outputColumn) {
        List<? extends IConnection> incomingConnections = getNode().getIncomingConnections();
        IConnection inConn = null;
        for (IConnection conn : incomingConnections) {
            if (conn.getLineStyle() == EConnectionType.FLOW_MAIN) {
                inConn = conn;
                break;
            }
        }
        if (inConn != null) {
            IMetadataTable metadataTable = inConn.getMetadataTable();
            if (metadataTable != null) {
                for (IMetadataColumn column : metadataTable.getListColumns()) {
                    if (column.getLabel().equals(outputColumn)) {
                        return column;
                    }
                }
            }
        }
        return null;
    }
}
