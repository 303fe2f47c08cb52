/*
 * Builds an impact-analysis tree of DataElement objects showing where one repository object is
 * used inside a single IProcess: context groups and parameters, repository properties, validation
 * rules, schemas and columns, stored queries, child jobs, SAP functions, SQL templates and
 * joblets. Each retrieve override walks the process's graphical nodes, wraps each node it inspects
 * in a NodeDataElement, attaches a child for each matching use, and passes the node element to
 * DataLineageManager.checkAndAddChildren under getDataElement(). Matching compares node parameter
 * values against getId(), getItem() and the EObjects returned by getElement. Property and schema
 * retrieval each keep a per-call set of handled nodes and, during mass update analysis, extend to
 * nodes linked to an ELT map node. The reversible flag selects the direction that
 * isEndNodeForReversible and the node analysers follow.
 */
package org.talend.designer.analysis.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.emf.ecore.EObject;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.PluginChecker;
import org.talend.core.language.LanguageManager;
import org.talend.core.model.context.ContextUtils;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataToolHelper;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.builder.connection.Query;
import org.talend.core.model.metadata.builder.connection.SAPBWTable;
import org.talend.core.model.metadata.builder.connection.SAPFunctionUnit;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.INodeConnector;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.ProcessUtils;
import org.talend.core.model.properties.ContextItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.Project;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.utils.ContextParameterUtils;
import org.talend.core.model.utils.ParameterValueUtil;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.core.service.IDesignerMapperService;
import org.talend.core.ui.IJobletProviderService;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.core.utils.TalendQuoteUtils;
import org.talend.cwm.relational.TdTable;
import org.talend.designer.analysis.AnalysisConstant;
import org.talend.designer.analysis.massUpdate.dialog.MassUpdateUtil;
import org.talend.designer.analysis.model.ContextDataElement;
import org.talend.designer.analysis.model.ContextGroupDataElement;
import org.talend.designer.analysis.model.ContextParameterDataElement;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineageFactory;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.model.JobSettingParameterDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.ParameterDataElement;
import org.talend.designer.analysis.model.PropertyDataElement;
import org.talend.designer.analysis.model.QueryDataElement;
import org.talend.designer.analysis.model.ReferenceContextDataElement;
import org.talend.designer.analysis.model.SchemaDataElement;
import org.talend.designer.analysis.model.context.ContextComparator;
import org.talend.designer.analysis.tools.node.NodeAnalysiserFactory;
import org.talend.designer.analysis.tools.node.column.NodeColumnAnalysiser;
import org.talend.designer.analysis.tools.node.schema.NodeSchemaAnalysiser;
import org.talend.designer.analysis.util.DataHelper;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.metadata.RepositoryObjectHelper;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.repository.ProjectManager;

/**
 * Specialises ProcessAnalysisManager by reading the analysed process through the IProcess node,
 * connection and context APIs; the analysis direction is fixed once at construction because the
 * field is final.
 */
public class OpenedProcessAnalysisManager extends ProcessAnalysisManager {

    /**
     * Direction of schema lineage: true makes isEndNodeForReversible follow outgoing FLOW_MAIN and
     * TABLE connections and is handed to both node analyser factories; false skips the end-node
     * test in analysisSchema altogether.
     */
    private final boolean reversible;

    /**
     * Every argument except reversible, including checkChildren, goes unchanged to the superclass
     * constructor.
     */
    public OpenedProcessAnalysisManager(DataElement dataElement, IProcess process, ERepositoryObjectType processERepoObjType,
            Item item, EObject element, EObject column, String id, ERepositoryObjectType objectType, boolean reversible,
            boolean checkChildren) {
        super(dataElement, process, processERepoObjType, item, element, column, id, objectType, checkChildren);
        this.reversible = reversible;
    }

    public boolean isReversible() {
        return reversible;
    }

    @Override
    protected IProcess getProcess() {
        // Narrows the inherited result to IProcess so the retrieve methods can call
        // getGraphicalNodes, getContextManager and getAllConnections; the cast throws
        // ClassCastException if the base holds another kind of object.
        return (IProcess) super.getProcess();
    }

    @Override
    protected void retrieveContext() {
        // Two containers are filled: contextDataElement gets one group per kept context, while
        // refcontextDataElement collects where each matching parameter is referenced in the
        // process; the reference container is later added to contextDataElement, which ends up
        // under getDataElement().
        ContextDataElement contextDataElement = DatalineageFactory.eINSTANCE.createContextDataElement();
        ReferenceContextDataElement refcontextDataElement = DatalineageFactory.eINSTANCE.createReferenceContextDataElement();
        // Stays true until the first context that is not skipped has been handled, so references
        // are gathered once per matching parameter instead of once per context group; the
        // reference search uses the parameter's name, which is the same in every group.
        boolean first = true;
        IContextManager contextManager = getProcess().getContextManager();
        for (IContext context : contextManager.getListContext()) {
            // When the analysed element is a ContextType, only the context with the same name is
            // kept; for example an element named "Prod" skips every group except "Prod". Any other
            // element, or null, keeps all contexts.
            EObject elementObject = getElement(null, null);
            if (elementObject != null && elementObject instanceof ContextType) {
                if (!context.getName().equals(((ContextType) elementObject).getName())) {
                    continue;
                }
            }
            // Compared by name, so a context is flagged default when its name equals the name of
            // the manager's default context.
            boolean defaultContext = context.getName().equals(contextManager.getDefaultContext().getName());
            ContextGroupDataElement contextGroupElement = DatalineageFactory.eINSTANCE.createContextGroupDataElement();
            contextGroupElement.setName(context.getName());
            contextGroupElement.setDefaultContext(defaultContext);
            contextGroupElement.setTitle(contextGroupElement.getName());
            // Whole-item analysis: every parameter of the group that belongs to the analysed item
            // is added, paired with its stored ContextParameterType found by context name and
            // parameter name in the item's contexts. The cast requires getItem() to be a
            // ContextItem on this path.
            if (!analysisContextParam()) {
                for (IContextParameter param : context.getContextParameterList()) {
                    if (validParameter(param, getItem())) {
                        ContextType contextType = ContextUtils.getContextTypeByName(((ContextItem) getItem()).getContext(),
                                context.getName());
                        ContextParameterType contextParameterType = ContextUtils.getContextParameterTypeByName(contextType,
                                param.getName());
                        ContextParameterDataElement paramElemnt = DatalineageFactory.eINSTANCE
                                .createContextParameterDataElement();
                        paramElemnt.setParameters(param, contextParameterType);
                        contextGroupElement.addChildren(paramElemnt);
                        if (first) {
                            retrieveContextInParameters(refcontextDataElement, getProcess(), param);
                        }
                    }
                }
            } else {
                // Single-parameter analysis: getColumn() must be a ContextParameterType; its name
                // selects the parameter in each context, and a context lacking it yields null,
                // which validParameter rejects, leaving that group without children.
                IContextParameter param = context.getContextParameter(((ContextParameterType) getColumn()).getName());
                if (validParameter(param, getItem())) {
                    ContextParameterDataElement paramElemnt = DatalineageFactory.eINSTANCE
                            .createContextParameterDataElement();
                    paramElemnt.setParameters(param, getColumn());
                    contextGroupElement.addChildren(paramElemnt);
                    if (first) {
                        retrieveContextInParameters(refcontextDataElement, getProcess(), param);
                    }
                }
            }
            // Each group is offered to contextDataElement, even one that received no parameter
            // children.
            DataLineageManager.checkAndAddChildren(contextDataElement, contextGroupElement);
            first = false;
        }
        DataLineageManager.checkAndAddChildren(contextDataElement, refcontextDataElement);
        // Sorting happens after the reference container is added, so ContextComparator also
        // decides where it sits relative to the context groups.
        contextDataElement.sortChildren(new ContextComparator<>());
        contextDataElement.setId(getId());
        DataLineageManager.checkAndAddChildren(getDataElement(), contextDataElement);
    }

    /**
     * True only for a non-null parameter of a non-null item whose source equals the item's
     * property id; for an item with id "a1", a parameter with source "a1" passes, while source
     * "built-in" or "b2" fails.
     */
    private boolean validParameter(IContextParameter param, Item item) {
        if (item != null && param != null && !"built-in".equals(param.getSource())) {
            if (item.getProperty().getId().equals(param.getSource())) {
                return true;
            }
        }
        return false;
    }



    private void retrieveContextInParameters(DataElement paramDataElement, IProcess process, IContextParameter param) {
        // This simple parameter element is the parent of every usage found below; its job setting
        // child and per-node children are attached before it is handed to paramDataElement.
        ContextParameterDataElement oneParmElemnt = DatalineageFactory.eINSTANCE.createContextParameterDataElement();
        oneParmElemnt.setParameters(param, null);
        oneParmElemnt.setSimple(true);
        // contextCode is the expression by which code in the current language refers to this
        // parameter; process-level and node-level parameter values are matched against it with
        // ParameterValueUtil.isUseData.
        String contextCode = ContextParameterUtils.getNewScriptCode(param.getName(), LanguageManager.getCurrentLanguage());
        // Job Setting
        JobSettingParameterDataElement jobSettingElement = DatalineageFactory.eINSTANCE.createJobSettingParameterDataElement();
        // Process-level parameters that reference the parameter become children of one
        // JobSettingParameterDataElement, which is offered before any node element.
        for (IElementParameter elemParam : process.getElementParameters()) {
            if (ParameterValueUtil.isUseData(elemParam, contextCode)) {
                ParameterDataElement paramElement = DatalineageFactory.eINSTANCE.createParameterDataElement();
                paramElement.setParameters(elemParam);
                jobSettingElement.addChildren(paramElement);
            }
        }
        DataLineageManager.checkAndAddChildren(oneParmElemnt, jobSettingElement, 0);
        // Job component
        for (INode node : process.getGraphicalNodes()) {
            // Every graphical node gets its own NodeDataElement whether or not it references the
            // parameter.
            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(node);
            // Nodes without an external node are matched parameter by parameter; nodes with one
            // delegate the check to the external node's useData, and a hit is recorded as a nested
            // NodeDataElement for the same node instead of a parameter element.
            if (node.getExternalNode() == null) {
                for (IElementParameter elemParam : node.getElementParameters()) {
                    if (ParameterValueUtil.isUseData(elemParam, contextCode)) {
                        ParameterDataElement paramElement = DatalineageFactory.eINSTANCE.createParameterDataElement();
                        paramElement.setParameters(elemParam);
                        nodeElement.addChildren(paramElement);
                    }
                }
            } else {
                if (node.getExternalNode().useData(contextCode)) {
                    NodeDataElement enpElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
                    enpElement.setParameters(node);
                    nodeElement.addChildren(enpElement);
                }
            }

            DataLineageManager.checkAndAddChildren(oneParmElemnt, nodeElement);

        }
        DataLineageManager.checkAndAddChildren(paramDataElement, oneParmElemnt);
    }

    @Override
    protected void retrieveProperty() {
        // Shared by the outer loop and the ELT-map expansion, so a node that already received a
        // property element is not processed a second time.
        Set<INode> addedNodeSet = new HashSet<INode>();

        for (INode node : getProcess().getGraphicalNodes()) {
            // Skips nodes already handled during an earlier node's ELT-map expansion.
            if (addedNodeSet.contains(node)) {
                continue;
            }
            // retrieveNodeProperty adds the node to addedNodeSet only when it receives a property
            // element, so non-matching nodes stay unmarked.
            retrieveNodeProperty(getProcess(), node, addedNodeSet, false);

            // In mass update analysis an ELT map node using the analysed repository property pulls
            // in every node reachable from it through the connections collectEltMapLinkedNode
            // follows, upstream and downstream; those nodes get a property element even when their
            // own property type differs. For A → MAP → B, handling MAP also handles A and B.
            if (isMassUpdateAnalysis) {
                if (isEltMapNode(node.getComponent().getName()) && isSamePropertyRepoValue(node)) {
                    Set<String> linkedNodeSet = collectEltMapLinkedNode(getProcess(), node.getUniqueName());

                    // Iterates the graphical nodes rather than the name set so each linked name
                    // resolves to its node; names without a graphical node are ignored.
                    for (INode n : getProcess().getGraphicalNodes()) {
                        if (!addedNodeSet.contains(n) && linkedNodeSet.contains(n.getUniqueName())) {
                            retrieveNodeProperty(getProcess(), n, addedNodeSet, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Offers a NodeDataElement for any node not yet handled; the PropertyDataElement child, the
     * entry in addedNodeSet and any match rule are added only for a Node whose property repository
     * value matches getId(), or when called for an ELT-map-linked node.
     */
    private void retrieveNodeProperty(IProcess processType, INode node, Set<INode> addedNodeSet, boolean isELTMapLinkedNode) {
        if (addedNodeSet.contains(node)) {
            return;
        }

        NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
        nodeElement.setParameters(node);

        if (node instanceof Node) {
            Node tmpNode = (Node) node;
            if (isSamePropertyRepoValue(tmpNode) || isELTMapLinkedNode) {
                PropertyDataElement propertyElement = DatalineageFactory.eINSTANCE.createPropertyDataElement();
                Item item = getItem();
                propertyElement.setParameters(tmpNode, item);
                // The alias shown for the property element is the repository label of the analysed
                // item.
                propertyElement.setAliasName(RepositoryObjectHelper.getRepositoryLabel(getItem()));
                nodeElement.addChildren(propertyElement);

                addedNodeSet.add(tmpNode);
                // match rule
                if (getSourceConnItem() != null && getTargetConnItem() != null) {
                    MassUpdateUtil.fillMatchRuleProperty(nodeElement, propertyElement, getSourceConnItem(),
                            getTargetConnItem(), null, this.getComponentCategory());
                }
            }
        }

        // The node element is offered even when no property child was added.
        DataLineageManager.checkAndAddChildren(getDataElement(), nodeElement);
    }

    /**
     * Each node becomes a NodeDataElement; a property child is added only when the node's
     * validation rule type is "REPOSITORY" and the repository validation rule value equals
     * getId(). With a null getId() no node gets a child.
     */
    @Override
    protected void retrieveValidationRules() {
        for (INode node : getProcess().getGraphicalNodes()) {
            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(node);
            if (node instanceof Node) {
                Node tmpNode = (Node) node;
                IElementParameter validationRuleTypeParam = tmpNode
                        .getElementParameterFromField(EParameterFieldType.VALIDATION_RULE_TYPE);
                IElementParameter param = null;
                if (validationRuleTypeParam != null && getId() != null) {
                    if (validationRuleTypeParam.getChildParameters() != null) {
                        param = validationRuleTypeParam.getChildParameters().get(EParameterName.VALIDATION_RULE_TYPE.getName());
                        if (param != null && "REPOSITORY".equals(param.getValue())) {
                            param = validationRuleTypeParam.getChildParameters().get(
                                    EParameterName.REPOSITORY_VALIDATION_RULE_TYPE.getName());
                            if (param != null && getId().equals(param.getValue())) {
                                PropertyDataElement propertyElement = DatalineageFactory.eINSTANCE.createPropertyDataElement();
                                propertyElement.setParameters(tmpNode, getItem());
                                nodeElement.addChildren(propertyElement);
                            }
                        }
                    }
                }
            }
            DataLineageManager.checkAndAddChildren(getDataElement(), nodeElement);
        }
    }

    @Override
    protected void retrieveSchema() {
        // Same role as in retrieveProperty: nodes already analysed are not analysed again by the
        // outer loop or by the ELT-map expansion.
        Set<INode> addedNodeSet = new HashSet<INode>();
        for (INode node : getProcess().getGraphicalNodes()) {
            // The label compared with the analysed table is the node label without quotes; when
            // that is empty, DataHelper.parseNodeNameLabel supplies one, and when that is empty
            // too the unquoted label stays as it was.
            String nodeLabel = node.getLabel();
            String nodeLabelNotQuotes = TalendQuoteUtils.removeQuotesIfExist(nodeLabel);
            if (StringUtils.isEmpty(nodeLabelNotQuotes)) {
                nodeLabel = DataHelper.parseNodeNameLabel(node);
                if (!StringUtils.isEmpty(nodeLabel)) {
                    nodeLabelNotQuotes = TalendQuoteUtils.removeQuotesIfExist(nodeLabel);
                }
            }

            // When the analysed element is a TdTable, nodes whose label differs from the table
            // name are skipped; table "ORDERS" keeps a node labelled "\"ORDERS\"" and skips one
            // labelled "CUSTOMERS". A table without a name skips nothing.
            EObject elementObject = getElement(nodeLabelNotQuotes, TdTable.class);

            if (elementObject != null && elementObject instanceof TdTable) {
                String tableName = ((TdTable) elementObject).getName();
                if (tableName != null && !tableName.equals(nodeLabelNotQuotes)) {
                    continue;
                }
            }
            retrieveNodeSchema(getProcess(), node, addedNodeSet, false);

            // Same ELT-map expansion as in retrieveProperty, here calling retrieveNodeSchema with
            // the linked flag set.
            if (isMassUpdateAnalysis) {
                if (isEltMapNode(node.getComponent().getName()) && isSamePropertyRepoValue(node)) {
                    Set<String> linkedNodeSet = collectEltMapLinkedNode(getProcess(), node.getUniqueName());

                    for (INode n : getProcess().getGraphicalNodes()) {
                        if (!addedNodeSet.contains(n) && linkedNodeSet.contains(n.getUniqueName())) {
                            retrieveNodeSchema(getProcess(), n, addedNodeSet, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses one of three paths for a Node not yet handled. A node using the analysed property,
     * an ELT-linked node or an ELT node outside mass update analyses its SCHEMA_TYPE or
     * SCHEMA_REFERENCE schema; otherwise a multi-schema node whose repository property is the
     * analysed item checks each table row; otherwise a mapper node with repository schema ids
     * equal to getId() analyses those schemas. Nodes that are not Node instances are ignored.
     */
    private void retrieveNodeSchema(IProcess processType, INode node, Set<INode> addedNodeSet, boolean isELTMapLinkedNode) {
        if (addedNodeSet.contains(node)) {
            return;
        }

        if (node instanceof Node) {
            Node tmpNode = (Node) node;

            if (isSamePropertyRepoValue(tmpNode) || isELTMapLinkedNode || nonMassUpdateAndIsELT(tmpNode)) {
                IElementParameter schemaTypeParam = tmpNode.getElementParameterFromField(EParameterFieldType.SCHEMA_TYPE);
                if (schemaTypeParam == null) {
                    schemaTypeParam = node.getElementParameterFromField(EParameterFieldType.SCHEMA_REFERENCE);
                }

                if (schemaTypeParam != null) {
                    // check if use repository schema id
                    if (isELTMapLinkedNode || nonMassUpdateAndIsELT(tmpNode)) {
                        // The ELT paths do not rely on the node's property: they continue only
                        // when the node's repository schema parameter names the analysed id per
                        // DataHelper.isSameRepoId, and otherwise return without marking the node
                        // as handled.
                        IElementParameter schemaRepoParam = findRepoSchemaParam(tmpNode);
                        if (schemaRepoParam == null
                                || !DataHelper.isSameRepoId(getId(), schemaRepoParam.getValue().toString())) {
                            return;
                        }
                    }

                    // When the analysed element found by the schema parameter's value is an
                    // SAPBWTable with an inner IO type, only a schema whose "innerIOType"
                    // additional property equals it is analysed; with no inner IO type the schema
                    // is analysed unconditionally.
                    String innerIOType = null;
                    if (schemaTypeParam.getValue() != null) {
                        EObject elementObject = getElement(schemaTypeParam.getValue(), SAPBWTable.class);
                        if (elementObject instanceof SAPBWTable) {
                            SAPBWTable bwTable = (SAPBWTable) elementObject;
                            innerIOType = bwTable.getInnerIOType();
                        }
                    }
                    // The schema parameter's context names the connector whose metadata table is
                    // analysed.
                    IMetadataTable schema = tmpNode.getMetadataFromConnector(schemaTypeParam.getContext());
                    if (innerIOType != null) {
                        String loopInnerIOType = schema.getAdditionalProperties().get("innerIOType");
                        if (innerIOType.equals(loopInnerIOType)) {
                            analysisSchema(tmpNode, schema, addedNodeSet);
                        }
                    } else {
                        analysisSchema(tmpNode, schema, addedNodeSet);
                    }
                }
                // Marked after analysis, including when neither schema parameter exists and
                // nothing was analysed.
                addedNodeSet.add(tmpNode);
            } else {
                // Multi-schema path: each TABLE parameter holds a list of row maps, and the keys
                // of the interesting columns are taken from the parameter's list items.
                if (isMultSchemaNodeInRepository(tmpNode)) {
                    // multi schema
                    List<IElementParameter> params = tmpNode.getElementParametersFromField(EParameterFieldType.TABLE);
                    if (params != null) {
                        for (int i = 0; i < params.size(); i++) {
                            IElementParameter param = params.get(i);
                            List<Map<String, Object>> values = (List<Map<String, Object>>) param.getValue();
                            Object[] listItemsValue = param.getListItemsValue();
                            if (listItemsValue != null && values != null) {
                                // schemaKey becomes the name of the first list item of type
                                // SCHEMA_TYPE and mappingKey the first of type
                                // SCHEMA_XPATH_QUERYS; without a schemaKey this table parameter is
                                // ignored.
                                String schemaKey = null;
                                String mappingKey = null;
                                for (Object element : listItemsValue) {
                                    if (element instanceof IElementParameter) {
                                        if (((IElementParameter) element).getFieldType() == EParameterFieldType.SCHEMA_TYPE) {
                                            schemaKey = ((IElementParameter) element).getName();
                                            if (schemaKey != null) {
                                                break;
                                            }
                                        }
                                    }
                                }
                                for (Object element : listItemsValue) {
                                    if (element instanceof IElementParameter) {
                                        if (((IElementParameter) element)
                                                .getFieldType() == EParameterFieldType.SCHEMA_XPATH_QUERYS) {
                                            mappingKey = ((IElementParameter) element).getName();
                                            if (mappingKey != null) {
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (schemaKey != null) {
                                    for (Map<String, Object> line : values) {
                                        String metaName = (String) line.get(schemaKey);
                                        // The row's repository flag is stored under the schema key
                                        // plus "-TYPE"; with schemaKey "SCHEMA" it is read from
                                        // "SCHEMA-TYPE".
                                        Object repValue = line.get(schemaKey + "-TYPE");
                                        String mappingName = null;
                                        if (mappingKey != null) {
                                            mappingName = (String) line.get(mappingKey);
                                        }
                                        if (metaName != null) {
                                            // A row qualifies when its schema comes from the
                                            // repository, when it has a mapping value, or when the
                                            // node is an HL7 output; the row's named schema is
                                            // then compared by label with the MetadataTable found
                                            // for getId().
                                            if ("REPOSITORY".equals(repValue) || mappingName != null || tmpNode.isHL7Output()) {
                                                IMetadataTable schema = MetadataToolHelper.getMetadataTableFromNodeTableName(
                                                        tmpNode, metaName);
                                                EObject elementObject = getElement(getId(), MetadataTable.class);
                                                if (schema != null && elementObject instanceof MetadataTable) {
                                                    if (schema.getLabel().equals(((MetadataTable) elementObject).getLabel())) {
                                                        analysisSchema(tmpNode, schema, addedNodeSet);
                                                        // The first matching row ends the scan of this table
                                                        // parameter; the node's remaining TABLE parameters
                                                        // are still scanned.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Marked only after every TABLE parameter is scanned, so analysisSchema's own
                    // guard does not stop later parameters of this node.
                    addedNodeSet.add(tmpNode);
                } else if (isTMapSchemaNodeInRepository(tmpNode)) {
                    // getMapperSchemaIds keeps only ids equal to getId() and drops duplicates, so
                    // this loop runs at most once; a null schema is ignored by analysisSchema's
                    // null check.
                    List<String> schemaIds = getMapperSchemaIds(tmpNode);
                    for (String schemaId : schemaIds) {
                        IMetadataTable schema = MetadataToolHelper.getMetadataFromRepository(schemaId);
                        analysisSchema(tmpNode, schema, addedNodeSet);
                    }
                    addedNodeSet.add(tmpNode);
                    return;
                }
            }

        }
    }

    /**
     * Turns one schema of one node into lineage elements, unless the node is already handled or
     * the schema is null. The schema must resolve to a MetadataTable by its label, or by the
     * repository schema id when it has no label, and in reversible mode the node must also be an
     * end node. It then analyses either the single analysed column or the whole table.
     */
    private void analysisSchema(Node tmpNode, IMetadataTable schema, Set<INode> addedNode) {
        if (addedNode.contains(tmpNode) || schema == null) {
            return;
        }
        String schemaName = schema.getLabel();
        // fall back to the repository schema id when the schema has no label
        if (schemaName == null) {
            IElementParameter repoSchemaType = this.findRepoSchemaParam(tmpNode);
            if (repoSchemaType != null) {
                schemaName = repoSchemaType.getValue().toString();
            }
        }
        // Any result other than a MetadataTable skips the node without output.
        EObject elementObject = getElement(schemaName, MetadataTable.class);
        if (schema != null && elementObject instanceof MetadataTable && (!isReversible() || isEndNodeForReversible(tmpNode))) {
            // Column analysis: the analysed MetadataColumn is located in this schema by label, and
            // without a match nothing is added. The analyser is seeded with that one column, and
            // its result, when not null, is added directly with addChildren.
            if (analysisMetadataColumn()) {
                IMetadataColumn column = DataHelper.findColumn(schema, ((MetadataColumn) getColumn()).getLabel());
                if (column != null) {
                    NodeColumnAnalysiser nodeAnalysiser = NodeAnalysiserFactory.createNodeColumnAnalysiser(tmpNode,
                            isReversible());
                    nodeAnalysiser.getSourceColumns().add(column);
                    nodeAnalysiser.setAnalysisColumn(true);
                    DataElement nodeElement = nodeAnalysiser.analysis(null);
                    if (nodeElement != null) {
                        getDataElement().addChildren(nodeElement);
                    }
                }
            } else {
                // Table analysis: a null analyser ends the call; each returned element is added
                // directly and, when both connection items are set, every SchemaDataElement child
                // of a NodeDataElement gets match rule properties, passing the node's repository
                // schema id when that parameter exists.
                NodeSchemaAnalysiser schemaAnalysiser = NodeAnalysiserFactory.createNodeSchemaAnalysiser(tmpNode,
                        isReversible());
                if (schemaAnalysiser == null) {
                    return;
                }
                schemaAnalysiser.setSourceTable(schema);
                DataElement[] nodeElements = schemaAnalysiser.analysis(null);
                if (nodeElements != null) {
                    for (DataElement de : nodeElements) {
                        getDataElement().addChildren(de);

                        // match rule
                        if (de instanceof NodeDataElement && getSourceConnItem() != null && getTargetConnItem() != null) {
                            IElementParameter schemaRepoParam = findRepoSchemaParam(tmpNode);
                            for (DataElement child : de.getChildren()) {
                                if (child instanceof SchemaDataElement) {
                                    MassUpdateUtil.fillMatchRuleProperty((NodeDataElement) de, (SchemaDataElement) child,
                                            getSourceConnItem(), getTargetConnItem(), schemaRepoParam == null ? null
                                                    : (String) schemaRepoParam.getValue(), this.getComponentCategory());
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Union of the unique names reachable from the ELT map node through the followed connections,
     * downstream and upstream; for A → MAP → B it returns {A, B}.
     */
    private Set<String> collectEltMapLinkedNode(IProcess processType, String eltMapUniqueName) {

        Set<String> linkedSet = new HashSet<String>();

        linkedSet.addAll(findAllTargetNodeName(processType, eltMapUniqueName));

        linkedSet.addAll(findAllSourceNodeName(processType, eltMapUniqueName));

        return linkedSet;
    }

    /**
     * Depth-first: each matching connection leaving sourceName adds its target and then, by
     * recursion, everything downstream of that target; for A → B → C starting at A it returns {B,
     * C}.
     */
    private Set<String> findAllTargetNodeName(IProcess processType, String sourceName) {
        Set<String> result = new HashSet<String>();

        for (IConnection conn : processType.getAllConnections("")) {
            // 4096: connection category value used to follow linked ELT nodes
            if (StringUtils.equals(conn.getSource().getUniqueName(), sourceName)
                    && (conn.getTarget() != null && conn.getLineStyle().hasConnectionCategory(4096))) {
                result.add(conn.getTarget().getUniqueName());

                result.addAll(findAllTargetNodeName(processType, conn.getTarget().getUniqueName()));
            }
        }
        return result;
    }

    /**
     * Mirror of findAllTargetNodeName that walks connections backwards; for A → B → C starting at
     * C it returns {A, B}.
     */
    private Set<String> findAllSourceNodeName(IProcess processType, String targetName) {
        Set<String> result = new HashSet<String>();

        for (IConnection conn : processType.getAllConnections("")) {
            if (StringUtils.equals(conn.getTarget().getUniqueName(), targetName) && (conn.getSource() != null
                    && conn.getLineStyle().hasConnectionCategory(4096))) {
                result.add(conn.getSource().getUniqueName());

                result.addAll(findAllSourceNodeName(processType, conn.getSource().getUniqueName()));
            }
        }

        return result;
    }

    /**
     * The repository schema parameter is looked up under the "SCHEMA:" prefix first and under
     * "SCHEMA_FLOW:" only when the first is absent; the result is null when the node has neither.
     */
    private IElementParameter findRepoSchemaParam(Node tmpNode) {
        IElementParameter param = tmpNode.getElementParameter("SCHEMA:"
                + EParameterName.REPOSITORY_SCHEMA_TYPE.getName());
        if (param == null) {
            param = tmpNode.getElementParameter("SCHEMA_FLOW:"
                    + EParameterName.REPOSITORY_SCHEMA_TYPE.getName());
        }
        return param;
    }

    /**
     * True only when both the node's repository schema type value and getId() are non-null and
     * equal; isEndNodeForReversible uses it to detect neighbours that use the analysed schema.
     */
    private boolean isCorrectRepositoryType(Node node) {
        String repSchemaTypeValue = DataHelper.getRepositorySchemaTypeValue(node);
        if (repSchemaTypeValue != null && getId() != null) {
            if (getId().equals(repSchemaTypeValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching uses DataHelper.isSameRepoId on the resolved property type value; a missing
     * parameter or a null value gives false.
     */
    private boolean isSamePropertyRepoValue(INode node) {
        IElementParameter param = findPropertyTypeParam(node);
        if (param != null && param.getValue() != null) {
            if (DataHelper.isSameRepoId(param.getValue().toString(), getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * ELT nodes outside mass update analysis are admitted by retrieveNodeSchema like property
     * matches, but then still have to pass its repository schema id check.
     */
    private boolean nonMassUpdateAndIsELT(INode node) {
        return !isMassUpdateAnalysis && node != null && node.isELTComponent();
    }

    /**
     * find the repository property type param of the node, or of the component it references when mass updating
     */
    private IElementParameter findPropertyTypeParam(INode node) {
        // The repository property type is searched under two parameter names, the plain one first.
        IElementParameter param = node.getElementParameter(AnalysisConstant.PROPERTY_REPOSITORY_PROPERTY_TYPE);

        if (param == null) {
            param = node.getElementParameter(AnalysisConstant.PROPERTY_DB_REPOSITORY_PROPERTY_TYPE);
        }

        // A parameter with an empty value counts as absent. Only then, and only in mass update
        // analysis, is the node's connection reference followed: the CONNECTION parameter, or else
        // the first COMPONENT_LIST parameter with a non-empty value, is matched against each
        // node's UNIQUE_NAME, and that node's property type is resolved recursively. A node whose
        // CONNECTION value is "conn_1" answers with the property type of the node named "conn_1".
        if (param != null && !StringUtils.isEmpty(param.getValue().toString())) {
            return param;
        } else if (isMassUpdateAnalysis) {
            IElementParameter componentListParam = node.getElementParameter(EParameterName.CONNECTION.getName());
            if (componentListParam == null) {
                componentListParam = findNodeParamByField(node, EParameterFieldType.COMPONENT_LIST);
            }
            if (componentListParam != null) {
                for (INode n : getProcess().getGraphicalNodes()) {
                    IElementParameter uniqueNameParam = n.getElementParameter(EParameterName.UNIQUE_NAME.getName());
                    if (StringUtils.equals(componentListParam.getValue().toString(), uniqueNameParam.getValue().toString())) {
                        return findPropertyTypeParam(n);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first parameter, in the node's parameter order, with the given field type and a
     * non-empty value, or null.
     */
    private IElementParameter findNodeParamByField(INode node, EParameterFieldType fieldType) {
        for (IElementParameter param : node.getElementParameters()) {
            if (param.getFieldType() == fieldType && StringUtils.isNotEmpty(param.getValue().toString())) {
                return param;
            }
        }
        return null;
    }

    /**
     * True only for a node whose FLOW_MAIN connector is multi-schema or which is an HL7 output,
     * whose property type is "REPOSITORY", and whose repository property value equals the analysed
     * item's property id. Unlike the schema checks here, it compares against getItem()'s id, not
     * getId().
     */
    private boolean isMultSchemaNodeInRepository(Node tmpNode) {
        INodeConnector connector = tmpNode.getConnectorFromType(EConnectionType.FLOW_MAIN);
        if (connector != null && (connector.isMultiSchema() || tmpNode.isHL7Output())) {
            IElementParameter repParam = tmpNode.getElementParameterFromField(EParameterFieldType.PROPERTY_TYPE);
            if (repParam != null && getItem() != null) {
                if (repParam.getChildParameters() != null) {
                    IElementParameter param = repParam.getChildParameters().get(EParameterName.PROPERTY_TYPE.getName());
                    if (param != null && "REPOSITORY".equals(param.getValue())) {
                        param = repParam.getChildParameters().get(EParameterName.REPOSITORY_PROPERTY_TYPE.getName());
                        if (param != null) {
                            if (getItem().getProperty().getId().equals(param.getValue())) {
                                return true;
                            }
                        }
                    }
                }

            }
        }

        return false;
    }

    /**
     * True when the mapper reports at least one repository schema id equal to getId().
     */
    private boolean isTMapSchemaNodeInRepository(Node node) {
        List<String> schemaIds = getMapperSchemaIds(node);
        if (schemaIds.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Empty unless the designer mapper service is registered and the node has external data; the
     * service's ids are filtered to those equal to getId() without duplicates, so the list holds
     * at most one entry.
     */
    private List<String> getMapperSchemaIds(Node node) {
        List<String> ids = new ArrayList<String>();
        if (GlobalServiceRegister.getDefault().isServiceRegistered(IDesignerMapperService.class)) {
            IDesignerMapperService service = (IDesignerMapperService) GlobalServiceRegister.getDefault()
                    .getService(IDesignerMapperService.class);
            if (service != null) {
                if (node != null && node.getExternalNode() != null && node.getExternalNode().getExternalData() != null) {
                    IExternalData externalData = node.getExternalNode().getExternalData();
                    List<String> schemaIds = service.getRepositorySchemaIds(externalData);
                    if (schemaIds != null && schemaIds.size() > 0) {
                        for (String schemaId : schemaIds) {
                            if (schemaId != null) {
                                if (schemaId.equals(getId())) {
                                    if (!ids.contains(schemaId)) {
                                        ids.add(schemaId);
                                    }
                                }
                            }
                        }
                        return ids;
                    }
                }
            }

        }
        return ids;
    }

    /**
     * In reversible mode follows outgoing FLOW_MAIN and TABLE connections, otherwise incoming
     * ones, and returns false when a neighbour uses the analysed repository schema or when a
     * neighbour is itself not an end node. For A → B → C where only C matches getId(), C is an end
     * node, B is not because C matches, and A is not because B is not. A node without such
     * connections is an end node.
     */
    private boolean isEndNodeForReversible(Node node) {
        List<IConnection> connections = new ArrayList<IConnection>();
        boolean end = true;
        List<? extends IConnection> conFlows = null;
        List<? extends IConnection> conTables = null;
        if (isReversible()) {
            conFlows = node.getOutgoingConnections(EConnectionType.FLOW_MAIN);
            conTables = node.getOutgoingConnections(EConnectionType.TABLE);
        } else {
            conFlows = node.getIncomingConnections(EConnectionType.FLOW_MAIN);
            conTables = node.getIncomingConnections(EConnectionType.TABLE);
        }
        if (conFlows != null) {
            connections.addAll(conFlows);
        }
        if (conTables != null) {
            connections.addAll(conTables);
        }
        // A direct match breaks the loop, but a non-end neighbour does not, so the remaining
        // neighbours are still checked recursively. The casts require every neighbour to be a
        // Node.
        for (IConnection con : connections) {
            Node target = null;
            if (isReversible()) {
                target = (Node) con.getTarget();
            } else {
                target = (Node) con.getSource();
            }

            if (isCorrectRepositoryType(target)) {
                end = false;
                break;
            } else {
                if (!isEndNodeForReversible(target)) {
                    end = false;
                }
            }
        }
        return end;
    }

    /**
     * A node gets a query element only when its query store type is "REPOSITORY", the repository
     * query value equals getId() and resolves through getElement to a Query, and the node has a
     * MEMO_SQL parameter, whose value becomes the element's SQL text.
     */
    @Override
    protected void retrieveQuery() {
        for (INode node : getProcess().getGraphicalNodes()) {
            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(node);
            if (node instanceof Node) {
                Node tmpNode = (Node) node;
                IElementParameter queryTypeParam = tmpNode.getElementParameterFromField(EParameterFieldType.QUERYSTORE_TYPE);
                IElementParameter param = null;
                if (queryTypeParam != null && getId() != null) {
                    if (queryTypeParam.getChildParameters() != null) {
                        param = queryTypeParam.getChildParameters().get(EParameterName.QUERYSTORE_TYPE.getName());
                        if (param != null && "REPOSITORY".equals(param.getValue())) {
                            param = queryTypeParam.getChildParameters().get(EParameterName.REPOSITORY_QUERYSTORE_TYPE.getName());
                            EObject elementObject = param == null ? null : getElement(param.getValue(), Query.class);
                            if (param != null && getId().equals(param.getValue()) && elementObject instanceof Query) {
                                IElementParameter sqlParam = tmpNode.getElementParameterFromField(EParameterFieldType.MEMO_SQL);
                                if (sqlParam != null) {
                                    QueryDataElement queryElement = DatalineageFactory.eINSTANCE.createQueryDataElement();
                                    queryElement.setParameters((Query) elementObject, (String) sqlParam.getValue());
                                    queryElement.setId(getId());
                                    queryElement.setAliasName(RepositoryObjectHelper.getRepositoryLabel(getItem(),
                                            (Query) elementObject));
                                    nodeElement.addChildren(queryElement);
                                }
                            }
                        }
                    }
                }
            }
            // Every node element is offered, with or without a query child.
            DataLineageManager.checkAndAddChildren(getDataElement(), nodeElement);
        }

    }

    /**
     * Only tRunJob nodes are inspected. Their child process parameter may list several ids
     * separated by ";", so "id1;id2" gives two candidates. An id carrying a project label is
     * reduced to its pure id, and if that project is known and differs from the analysed item's
     * project the candidate is skipped. The first candidate matching getId() adds one
     * JobDataElement and ends the scan.
     */
    @Override
    protected void retrieveRunJobComponent() {
        for (INode node : getProcess().getGraphicalNodes()) {
            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(node);
            if ("tRunJob".equals(node.getComponent().getName()) && node instanceof Node) {
                Node tmpNode = (Node) node;
                IElementParameter processTypeParam = tmpNode.getElementParameterFromField(EParameterFieldType.PROCESS_TYPE);
                if (processTypeParam != null) {
                    if (processTypeParam.getChildParameters() != null) {
                        processTypeParam = processTypeParam.getChildParameters().get(EParameterName.PROCESS_TYPE_PROCESS.getName());
                        if (processTypeParam != null && processTypeParam.getValue() != null) {
                            List<String> relatedIds = Arrays.asList(processTypeParam.getValue().toString().split(";"));
                            if (getId() != null) {
                                for (String relatedId : relatedIds) {
                                    String projectLabel = ProcessUtils.getProjectLabelFromItemId(relatedId);
                                    if (projectLabel != null) {
                                        relatedId = ProcessUtils.getPureItemId(relatedId);
                                        if (ProjectManager.getInstance().getProjectFromProjectTechLabel(projectLabel) != null) {
                                            Project itemProject = ProjectManager.getInstance()
                                                    .getProject(getItem().getProperty());
                                            if (itemProject != null && !projectLabel.equals(itemProject.getTechnicalLabel())) {
                                                continue;
                                            }
                                        }
                                    }
                                    if (ProcessUtils.isSameProperty(relatedId, getId(), false)) {
                                        JobDataElement jobElement = DatalineageFactory.eINSTANCE.createJobDataElement();
                                        jobElement.setParameters(getItem());
                                        nodeElement.addChildren(jobElement);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            }
            DataLineageManager.checkAndAddChildren(getDataElement(), nodeElement);
        }
    }

    /**
     * Does nothing unless the analysed element is an SAPFunctionUnit. Nodes whose component name
     * starts with "tSAP" and which have an SAP_FUNCTION parameter are offered, and a function
     * child is added when the parameter's string value without quotes equals the function name.
     */
    @Override
    protected void retrieveSAPFunction() {
        EObject elementObject = getElement(null, SAPFunctionUnit.class);
        if (elementObject == null || !(elementObject instanceof SAPFunctionUnit)) {
            return;
        }

        String funName = ((SAPFunctionUnit) elementObject).getName();
        for (INode node : getProcess().getGraphicalNodes()) {
            if (!node.getComponent().getName().startsWith("tSAP")) {
                continue;
            }

            IElementParameter elementParameter = node.getElementParameter(EParameterName.SAP_FUNCTION.getName());
            if (elementParameter == null) {
                continue;
            }

            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(node);

            Object obj = elementParameter.getValue();
            if (obj != null && obj instanceof String) {
                String value = TalendTextUtils.removeQuotes((String) obj);
                if (value.equals(funName)) {
                    DataElement funElem = DatalineageFactory.eINSTANCE.createDataElement();
                    funElem.setTitle(funName);
                    funElem.setImage(CoreImageProvider.getImage(ERepositoryObjectType.METADATA_SAP_FUNCTION));
                    nodeElement.addChildren(funElem);
                }
            }

            DataLineageManager.checkAndAddChildren(getDataElement(), nodeElement);
        }
    }

    /**
     * Needs a non-null getId(); only ELT components with a SQLPATTERN_VALUE parameter are offered.
     * Each row of that table whose "SQLPATTERNLIST" entry equals getId() adds one template element
     * labelled with the item's property label, so a template listed twice gives two children.
     */
    @Override
    protected void retrieveSQLTemplate() {
        if (getId() == null) {
            return;
        }

        for (INode node : getProcess().getGraphicalNodes()) {
            if (!node.isELTComponent()) {
                continue;
            }

            IElementParameter param = node.getElementParameter(EParameterName.SQLPATTERN_VALUE.getName());
            if (param == null) {
                continue;
            }

            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(node);

            List<Map<String, Object>> values = (List<Map<String, Object>>) param.getValue();
            if (values != null) {
                for (Map<String, Object> line : values) {
                    Object object = line.get("SQLPATTERNLIST");
                    if (object == null) {
                        continue;
                    }
                    if (getId().equals(object)) {
                        DataElement sqlTempElem = DatalineageFactory.eINSTANCE.createDataElement();
                        sqlTempElem.setTitle(getItem().getProperty().getLabel());
                        sqlTempElem.setImage(CoreImageProvider.getImage(ERepositoryObjectType.SQLPATTERNS));
                        sqlTempElem.setId(getId());
                        nodeElement.addChildren(sqlTempElem);
                    }
                }
            }
            DataLineageManager.checkAndAddChildren(getDataElement(), nodeElement);

        }

    }

    /**
     * Returns without output unless the joblet plugin is loaded and its provider service is
     * available. Every node is then offered, and a joblet node gets a job element when its joblet
     * item's property id equals getId().
     */
    @Override
    protected void retrieveJoblet() {
        IJobletProviderService service = null;
        if (PluginChecker.isJobLetPluginLoaded()) {
            service = (IJobletProviderService) GlobalServiceRegister.getDefault().getService(IJobletProviderService.class);
        }

        if (service == null) {
            return;
        }

        for (INode node : getProcess().getGraphicalNodes()) {
            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(node);

            if (service.isJobletComponent(node)) {
                Property jobletProperty = service.getJobletComponentItem(node);
                if (jobletProperty != null && jobletProperty.getId().equals(getId())) {
                    JobDataElement jobElement = DatalineageFactory.eINSTANCE.createJobDataElement();
                    jobElement.setParameters(getItem());
                    nodeElement.addChildren(jobElement);
                }
            }
            DataLineageManager.checkAndAddChildren(getDataElement(), nodeElement);
        }
    }

}
