/*
 * Works out column lineage for an aggregate component from its OPERATIONS table instead of copying
 * the watched columns through unchanged. Each row of that table holds an input column, an output
 * column and a function, given either as a label or as an index. The row values are resolved to
 * labels and matched against the watched columns. For each match a column element is created with
 * an expression such as "sum(row1.amount)", and the mapped column is stored in tmpSourceColumns.
 * Base analysis() calls checkAndCreateColumnsElement() through createNodeDataElement() before
 * retrieveTargetNode(), so that list is filled before setColumns() hands it to the next
 * analysiser.
 */
package org.talend.designer.analysis.tools.node.column;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.INodeConnector;
import org.talend.designer.analysis.manager.DataLineageManager;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.ColumnOperation;
import org.talend.designer.analysis.model.DatalineageFactory;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.core.ui.editor.nodes.Node;

/**
 * This class will analysis the data lineage for tAggRow components, based on the operations applied to the source
 * columns.
 * 
 */
public class TAggregateRowNodeColumnAnalysiser extends NodeColumnAnalysiser {

    /**
     * Name of the operations table parameter; the next three constants are the keys of each row
     * map, and FUNCTION is also the name of the list-item parameter that holds the function names.
     */
    private static final String NAME_OPERATIONS = "OPERATIONS";

    private static final String NAME_FUNCTION = "FUNCTION";

    private static final String NAME_OUTPUT_COLUMN = "OUTPUT_COLUMN";

    private static final String NAME_INPUT_COLUMN = "INPUT_COLUMN";

    /**
     * Filled by checkOperations(), one entry per matching row and watched column, and read by
     * setColumns(); nothing in this class clears it.
     */
    private final List<IMetadataColumn> tmpSourceColumns = new ArrayList<IMetadataColumn>();

    /**
     * @param node
     * @param reversible
     */
    public TAggregateRowNodeColumnAnalysiser(INode node, boolean reversible) {
        super(node, reversible);
    }

    /**
     * No SchemaDataElement is built here, unlike the base class; matched column elements are
     * attached straight to the node element.
     */
    @Override
    protected void checkAndCreateColumnsElement(NodeDataElement nodeElement, IConnection sourceConnection) {
        // only the columns touched by the aggregate operations are created
        checkOperations(nodeElement, sourceConnection);
    }

    /**
     * Sets the nodeAnalysiser's mapping source column.
     * 
     * @param nodeAnalysiser
     * @param connection
     */
    @Override
    protected void setColumns(NodeColumnAnalysiser nodeAnalysiser, INode source, IConnection connection) {
        // Passes the mapped columns rather than this analysiser's own source columns, because the
        // output label of an aggregate row can differ from its input label.
        nodeAnalysiser.getSourceColumns().addAll(tmpSourceColumns);
    }

    /**
     * Creates the column elements for the operations which use the source columns.
     * 
     * @param nodeElement
     * @param sourceConnection
     */
    @SuppressWarnings("unchecked")
    private void checkOperations(NodeDataElement nodeElement, IConnection sourceConnection) {
        // With no source connection this is the node the analysis starts on; the first outgoing
        // FLOW_MAIN connection is then used to resolve indexes and to prefix expressions.
        boolean started = sourceConnection == null;
        IConnection connection = sourceConnection;
        if (started) {
            List<? extends IConnection> outgoingConnections = getNode().getOutgoingConnections(EConnectionType.FLOW_MAIN);
            if (!outgoingConnections.isEmpty()) {
                connection = outgoingConnections.get(0);
            }
        }
        // With nothing to resolve against, the node element keeps no column elements and
        // tmpSourceColumns stays empty, so child analysers get no columns and their analysis()
        // returns null.
        if (connection == null) { // no connection to analyse
            return;
        }
        ColumnOperation targetOp = DataLineageManager.retrieveColumnOperation(getNode().getComponent());

        IElementParameter param = getNode().getElementParameter(NAME_OPERATIONS);
        if (param != null) {
            Object value = param.getValue();
            if (value != null && value instanceof List<?>) {
                List<Map<String, Object>> values = (List<Map<String, Object>>) value;
                for (Map<String, Object> line : values) {
                    // Table cells may hold a column label or an index into a schema; both are
                    // turned into labels here.
                    String inputColumn = getInputColumnName(connection, line.get(NAME_INPUT_COLUMN));
                    String outputColumn = getOutputColumnName(connection, line.get(NAME_OUTPUT_COLUMN));

                    if (inputColumn == null || outputColumn == null) {
                        continue;
                    }
                    for (IMetadataColumn col : getSourceColumns()) {
                        // && binds tighter than ||, so a match on the input label always counts,
                        // but a match on the output label counts only on the start node or in
                        // reverse mode. For example, with the row {INPUT_COLUMN "amount",
                        // OUTPUT_COLUMN "total"}, watching "amount" matches downstream, while
                        // watching "total" matches only when started or reversible.
                        if (inputColumn.equals(col.getLabel()) || (started || isReversible()) && outputColumn.equals(col.getLabel())) {
                            String functionCOlumn = getFunctionName(param, line.get(NAME_FUNCTION));
                            IMetadataColumn findColumn = null;
                            IMetadataColumn sourceColumn = null;
                            // The element always shows this node's main output column; in reverse
                            // mode the column passed on is the matching column of the incoming
                            // FLOW_MAIN connection, so the upstream node watches the input side.
                            findColumn = findOutputColumn(outputColumn);
                            if (isReversible()) {
                                sourceColumn = findInputColumn(inputColumn);
                            } else {
                                sourceColumn = findColumn;
                            }
                            // A row whose output label is not in this node's main output schema
                            // adds nothing, neither an element nor a mapped column.
                            if (findColumn == null) {
                                continue;
                            }
                            /*
                             * This variable used to save the right mapping columns from input to output, because
                             * inputColumn is a String and it can be different from output column's name but they are
                             * mapping to each other. This variable will be set into child analysiser before its use.
                             */
                            tmpSourceColumns.add(sourceColumn);
                            ColumnDataElement innerColElement = DatalineageFactory.eINSTANCE.createColumnDataElement();
                            innerColElement.setParameters(null, findColumn);
                            innerColElement.setOperation(targetOp);
                            // Builds "function(uniqueName.label)", for example function "sum",
                            // connection "row1" and column "amount" give "sum(row1.amount)". On
                            // the start node or in reverse mode col may be the output column, so
                            // the resolved input label is used instead.
                            if (functionCOlumn != null) {
                                StringBuffer sb = new StringBuffer();
                                sb.append(functionCOlumn);
                                sb.append("(");
                                if (connection != null) {
                                    sb.append(connection.getUniqueName());
                                    sb.append(".");
                                }
                                if (!started && !isReversible()) {
                                    sb.append(col.getLabel());
                                } else {
                                    sb.append(inputColumn);
                                }
                                sb.append(")");
                                innerColElement.setExpression(sb.toString());
                            }
                            nodeElement.addColumnElement(innerColElement);
                        }
                    }
                }
            }
        }
    }

    /**
     * An Integer is an index into the connection's schema columns; an index past the end, or a
     * value that is neither Integer nor String, gives null and the row is skipped.
     */
    private String getInputColumnName(IConnection sourceConnection, Object colValue) {
        String inputColumn = null;
        if (colValue instanceof Integer) {
            IMetadataTable metadataTable = sourceConnection.getMetadataTable();
            if (metadataTable != null) {
                List<IMetadataColumn> listColumns = metadataTable.getListColumns();
                Integer index = (Integer) colValue;
                if (listColumns.size() > index) {
                    inputColumn = listColumns.get(index).getLabel();
                }
            }
        } else if (colValue instanceof String) {
            inputColumn = (String) colValue;
        }
        return inputColumn;
    }

    /**
     * An Integer indexes the main schema of the connection's target, or of its source in reverse
     * mode; ELT components use their TABLE connector instead of FLOW_MAIN. If that node is not a
     * Node, the result is null.
     */
    private String getOutputColumnName(IConnection sourceConnection, Object colValue) {
        String outputColumn = null;
        if (colValue instanceof Integer) {
            INode target = sourceConnection.getTarget();
            if (isReversible()) {
                target = sourceConnection.getSource();
            }
            if (target instanceof Node) {
                INodeConnector mainConnector;
                if (target.isELTComponent()) {
                    mainConnector = ((Node) target).getConnectorFromType(EConnectionType.TABLE);
                } else {
                    mainConnector = ((Node) target).getConnectorFromType(EConnectionType.FLOW_MAIN);
                }
                IMetadataTable metadataTable = target.getMetadataFromConnector(mainConnector.getName());
                List<IMetadataColumn> listColumns = metadataTable.getListColumns();
                Integer index = (Integer) colValue;
                if (listColumns.size() > index) {
                    outputColumn = listColumns.get(index).getLabel();
                }
            }
        } else if (colValue instanceof String) {
            outputColumn = (String) colValue;
        }
        return outputColumn;
    }

    /**
     * An Integer indexes the list items of the child parameter named FUNCTION among the operations
     * parameter's list items; the search stops at the first such child, and an index that is too
     * large yields null, so no expression is set.
     */
    private String getFunctionName(IElementParameter param, Object funValue) {
        String function = null;
        if (funValue instanceof Integer) {
            if (param != null) {
                Object[] listItemsValue = param.getListItemsValue();
                if (listItemsValue != null) {
                    for (Object obj : listItemsValue) {
                        if (obj instanceof IElementParameter) {
                            IElementParameter valueParam = (IElementParameter) obj;
                            if (valueParam.getName().equals(NAME_FUNCTION)) {
                                Object[] listItemsValue2 = valueParam.getListItemsValue();
                                if (listItemsValue2 != null) {
                                    Integer index = (Integer) funValue;
                                    if (listItemsValue2.length > index) {
                                        function = (String) listItemsValue2[index];
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } else if (funValue instanceof String) {
            function = (String) funValue;
        }
        return function;
    }
}
