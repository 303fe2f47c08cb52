/*
 * Finds where one repository item, identified by getId() and getItem(), is used inside a
 * serialized process (ProcessType), and records each use as a tree of data elements under
 * getDataElement(). The overridden retrieve methods each scan the process nodes, connections and
 * parameters for one kind of reference: context variables, repository properties, validation
 * rules, schemas, queries, child jobs, joblets, SAP functions or SQL templates. Each builds a
 * NodeDataElement per node, adds child elements for the matches, and passes it to
 * DataLineageManager.checkAndAddChildren. In mass-update analysis, property and schema lookups
 * also follow a node's reference to another node's connection, and pull in nodes linked to an ELT
 * map. The property and schema passes each keep their own set of visited NodeType objects so that
 * a node is reported at most once per pass.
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
import org.talend.components.api.properties.ComponentProperties;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.language.LanguageManager;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.components.IComponentsService;
import org.talend.core.model.context.ContextUtils;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataToolHelper;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.builder.connection.Query;
import org.talend.core.model.metadata.builder.connection.SAPFunctionUnit;
import org.talend.core.model.param.EConnectionParameterName;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.ProcessUtils;
import org.talend.core.model.properties.ContextItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.Project;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.utils.ContextParameterUtils;
import org.talend.core.model.utils.ParameterValueUtil;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.core.runtime.services.IGenericService;
import org.talend.core.service.IDesignerMapperService;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.daikon.NamedThing;
import org.talend.daikon.properties.Properties;
import org.talend.daikon.properties.property.StringProperty;
import org.talend.designer.analysis.AnalysisConstant;
import org.talend.designer.analysis.i18n.Messages;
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
import org.talend.designer.analysis.util.DataHelper;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.components.EmfComponent;
import org.talend.designer.core.model.metadata.MetadataEmfFactory;
import org.talend.designer.core.model.metadata.RepositoryObjectHelper;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.repository.ProjectManager;

/**
 * Works on the EMF process model returned by getProcessType() rather than on a live process, and
 * reads shared state such as getId(), getItem(), isMassUpdateAnalysis and the source and target
 * connection items from ProcessAnalysisManager.
 */
public class ItemProcessAnalysisManager extends ProcessAnalysisManager {

    public ItemProcessAnalysisManager(DataElement dataElement, Object process, ERepositoryObjectType processERepoObjType,
            Item item, EObject element, EObject column, String id, ERepositoryObjectType objectType, boolean checkChildren) {
        // All arguments go to ProcessAnalysisManager unchanged; this class adds no fields of its
        // own.
        super(dataElement, process, processERepoObjType, item, element, column, id, objectType, checkChildren);
    }

    @Override
    public boolean analysis() {
        // The retrieve methods below use getProcessType() without a null check, so a missing
        // process type stops the analysis here with false before the inherited analysis starts.
        if (getProcessType() == null) {
            return false;
        }
        return super.analysis();
    }

    @Override
    protected void retrieveContext() {
        // Builds one ContextDataElement that holds one ContextGroupDataElement per processed
        // context group, plus one ReferenceContextDataElement listing where the matched variables
        // are used in the process.
        ProcessType processType = getProcessType();
        ContextDataElement contextDataElement = DatalineageFactory.eINSTANCE.createContextDataElement();
        ReferenceContextDataElement refcontextDataElement = DatalineageFactory.eINSTANCE.createReferenceContextDataElement();

        // Usage scanning depends only on each parameter's name, so it runs only for the first
        // context group that passes the filter below; repeating it for later groups would add the
        // same usages again.
        boolean first = true;

        for (Object o : processType.getContext()) {
            ContextType context = (ContextType) o;

            // When the analysed element is itself a ContextType, only the group with the same name
            // is processed; a null element or any other type lets every group through. Skipped
            // groups do not clear the first flag.
            EObject elementObject = getElement(null, null);
            // This braceless if controls the nested if below, so the name comparison only happens
            // for a ContextType element.
            if (elementObject != null && elementObject instanceof ContextType) // only check in normal context
                if (!context.getName().equals(((ContextType) elementObject).getName())) {
                    continue;
                }

            // Marks the group whose name equals the process's default context name.
            boolean defaultContext = context.getName().equals(processType.getDefaultContext());
            ContextGroupDataElement contextGroupElement = DatalineageFactory.eINSTANCE.createContextGroupDataElement();
            contextGroupElement.setName(context.getName());
            contextGroupElement.setDefaultContext(defaultContext);
            contextGroupElement.setTitle(contextGroupElement.getName());

            for (Object obj : context.getContextParameter()) {
                ContextParameterType param = (ContextParameterType) obj;
                // WARNING, the process analysis and joblet analysis should only used for analysising normal context
                // variable instead
                // ref context variable which will be analysis individually.
                if (analysisContextParam()) {
                    if (param.getName().equals(((ContextParameterType) getColumn()).getName())
                            && validParameter(param, getItem())) {
                        ContextParameterDataElement paramElemnt = DatalineageFactory.eINSTANCE
                                .createContextParameterDataElement();
                        paramElemnt.setParameters(param, getColumn());
                        contextGroupElement.addChildren(paramElemnt);
                        // Only in the first processed group, so each variable's usages are
                        // collected once.
                        if (first) {
                            // retrive the context variable using in process
                            retrieveContextInParameters(refcontextDataElement, processType, param);
                        }
                    }
                } else {
                    // normal process context.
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
                            // retrive the context variable using in process
                            retrieveContextInParameters(refcontextDataElement, processType, param);
                        }
                    }
                }
            }

            // The group is passed on even when no parameter matched; checkAndAddChildren decides
            // whether it is kept.
            DataLineageManager.checkAndAddChildren(contextDataElement, contextGroupElement);
            // Set after the first group that passed the filter, so usage scanning is skipped for
            // all later groups.
            first = false;
        }

        // The usage element is added after all groups, and the children are then ordered by
        // ContextComparator, so insertion order does not decide the display order.
        DataLineageManager.checkAndAddChildren(contextDataElement, refcontextDataElement);

        contextDataElement.sortChildren(new ContextComparator());
        contextDataElement.setId(getId());

        DataLineageManager.checkAndAddChildren(this.getDataElement(), contextDataElement);
    }

    private boolean validParameter(ContextParameterType param, Item item) {
        // True only when both arguments are non-null and the item's property id equals the
        // parameter's repository context id. A parameter with no repository context id never
        // matches, because the equals call is made on the item id.
        if (item != null && param != null && item.getProperty().getId().equals(param.getRepositoryContextId())) {
            return true;
        }
        return false;
    }

    /**
     * Context Parameter-> all nodes and element parameters; Context Parameter-> static jobsetting; element parameters
     *
     * @param paramDataElement
     * @param process
     * @param param
     */
    private void retrieveContextInParameters(DataElement paramDataElement, ProcessType process, ContextParameterType param) {

        ContextParameterDataElement oneParmElemnt = DatalineageFactory.eINSTANCE.createContextParameterDataElement();
        oneParmElemnt.setParameters(param, null);
        oneParmElemnt.setSimple(true);

        // The variable's script form in the current language is the text searched for in parameter
        // values and binary node data.
        String contextCode = ContextParameterUtils.getNewScriptCode(param.getName(), LanguageManager.getCurrentLanguage());

        // add job setting
        JobSettingParameterDataElement jobSettingElement = DatalineageFactory.eINSTANCE.createJobSettingParameterDataElement();
        // The process's own parameters (job settings) are scanned with
        // ParameterValueUtil.isUseData against the script code, and each hit becomes a
        // ParameterDataElement.
        for (Object p : process.getParameters().getElementParameter()) {
            ElementParameterType elemParam = (ElementParameterType) p;
            if (ParameterValueUtil.isUseData(elemParam, contextCode)) {
                ParameterDataElement paramElement = DatalineageFactory.eINSTANCE.createParameterDataElement();
                paramElement.setParameters(elemParam);
                jobSettingElement.addChildren(paramElement);
            }
        }
        // Inserted at index 0, so the job-settings entry comes before every node entry added
        // later.
        DataLineageManager.checkAndAddChildren(oneParmElemnt, jobSettingElement, 0);

        // add node
        for (Object n : process.getNode()) {
            NodeType node = (NodeType) n;
            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(node);
            // Nodes without binary data are checked parameter by parameter, and each matching
            // parameter becomes a child.
            if (node.getBinaryData() == null) {
                for (Object p : node.getElementParameter()) {
                    ElementParameterType elemParam = (ElementParameterType) p;
                    if (ParameterValueUtil.isUseData(elemParam, contextCode)) {
                        ParameterDataElement paramElement = DatalineageFactory.eINSTANCE.createParameterDataElement();
                        paramElement.setParameters(elemParam);
                        nodeElement.addChildren(paramElement);
                    }
                }
            } else if (ParameterValueUtil.valueContains(new String(node.getBinaryData()), contextCode)) {
                NodeDataElement enpElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
                enpElement.setParameters(node);
                nodeElement.addChildren(enpElement);
            }
            // Every node element is passed on, including those with no matching children.
            DataLineageManager.checkAndAddChildren(oneParmElemnt, nodeElement);
        }

        DataLineageManager.checkAndAddChildren(paramDataElement, oneParmElemnt);
    }

    @Override
    protected void retrieveProperty() {

        // Finds nodes whose properties come from the analysed repository item and adds a property
        // entry under each. Nodes reached as ELT-map neighbours are added without checking their
        // own property type.
        ProcessType processType = getProcessType();

        // Collects the nodes that already have a property entry in this pass. The main loop and
        // the ELT-linked loop both check it, so a neighbour handled earlier is not handled again.
        Set<NodeType> addedNodeSet = new HashSet();

        boolean isBDConnection = false;

        // A Hadoop cluster connection, or a sub-connection of one, as source also checks the
        // process-level Spark configuration. isBDConnection then makes retrieveNodeProperty fill
        // match rules even when no target connection item is set.
        if (MassUpdateUtil.isHadoopClusterConn(getSourceConnItem()) || MassUpdateUtil.isHadoopClusterSubConn(getSourceConnItem())) {
            isBDConnection = true;
            // add the SparkConfiguration feature
            retrieveSparkConfigurationProperty(processType);
        }

        for (Object n : processType.getNode()) {

            NodeType node = (NodeType) n;

            if (addedNodeSet.contains(node)) {
                continue;
            }
            retrieveNodeProperty(processType, node, addedNodeSet, false, isBDConnection);

            // Only in mass-update analysis: when an ELT map node itself uses the current item,
            // every node linked to it through connections of category 4096, in either direction,
            // is given a property entry as well.
            if (isMassUpdateAnalysis && isEltMapNode(node.getComponentName()) && isCurrentRepositoryPropertyType(node)) {
                ElementParameterType uniqueNameParameterType = getNodeParamByName(node.getElementParameter(),
                        EParameterName.UNIQUE_NAME.getName());
                // The linked nodes are found by the map's UNIQUE_NAME value, because connections
                // refer to nodes by unique name.
                Set<NodeType> linkedNodeSet = collectELTMapLinkedNode(processType, uniqueNameParameterType.getValue());
                for (NodeType n_ : linkedNodeSet) {
                    if (addedNodeSet.contains(n_)) {
                        continue;
                    }
                    // Passing true makes retrieveNodeProperty add the node even if its own
                    // property type does not point at the current item.
                    retrieveNodeProperty(processType, n_, addedNodeSet, true, isBDConnection);
                }
            }
        }
    }

    private void retrieveSparkConfigurationProperty(ProcessType processType) {
        // Reads the process-level MR property type pair. With a null prefix the map is keyed by
        // the plain parameter names, as the gets below show.
        Map<String, ElementParameterType> finParameters = DataHelper.findMultiParameters(
                processType.getParameters().getElementParameter(), null, AnalysisConstant.MR_PROPERTY_PROPERTY_TYPE,
                AnalysisConstant.MR_PROPERTY_REPOSITORY_PROPERTY_TYPE);
        ElementParameterType parameterType = finParameters.get(AnalysisConstant.MR_PROPERTY_PROPERTY_TYPE);

        // Only a REPOSITORY property type whose repository id matches getId(), compared with
        // DataHelper.isSameRepoId, produces an entry; any other value adds nothing.
        if (parameterType != null && "REPOSITORY".equals(parameterType.getValue())) {
            parameterType = finParameters.get(AnalysisConstant.MR_PROPERTY_REPOSITORY_PROPERTY_TYPE);
            if (parameterType != null && DataHelper.isSameRepoId(parameterType.getValue(), getId())) {
                // add the root node
                NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
                // There is no real node for the process settings, so a synthetic node built from
                // the process carries the localized label as both label and unique name.
                nodeElement.setParameters(getProcess());
                nodeElement.setLabel(Messages.getString("ItemProcessAnalysisManager.spark.conguration.label")); //$NON-NLS-1$
                nodeElement.setUniqueName(Messages.getString("ItemProcessAnalysisManager.spark.conguration.label")); //$NON-NLS-1$

                // add the property node
                PropertyDataElement propertyElement = DatalineageFactory.eINSTANCE.createPropertyDataElement();
                propertyElement.setParameters(processType, getItem());
                propertyElement.setAliasName(RepositoryObjectHelper.getRepositoryLabel(getItem()));
                nodeElement.addChildren(propertyElement);

                // The node is attached before its match rules are filled, so fillMatchRuleProperty
                // works on an element that is already in the tree.
                DataLineageManager.checkAndAddChildren(getDataElement(), nodeElement);
                MassUpdateUtil.fillMatchRuleProperty(nodeElement, propertyElement, getSourceConnItem(), getTargetConnItem(), null,
                        getComponentCategory());
            }
        }
    }

    private void retrieveNodeProperty(ProcessType processType, NodeType node, Set<NodeType> addedNodeSet,
            boolean isELTMapLinkedNode, boolean isBDConnection) {
        // Returns at once for a node that already has an entry, so the ELT-linked loop and the
        // main loop cannot both add it.
        if (addedNodeSet.contains(node)) {
            return;
        }
        NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
        nodeElement.setParameters(node);

        ElementParameterType repositoryTypeValueParam = findPropertyTypeParam(processType, node);

        // Matches when the node's resolved repository property id equals getId() exactly (a
        // null-safe string compare), or when the node was reached as an ELT-map neighbour.
        if ((repositoryTypeValueParam != null && StringUtils.equals(this.getId(), repositoryTypeValueParam.getValue()))
                || isELTMapLinkedNode) {
            PropertyDataElement propertyElement = DatalineageFactory.eINSTANCE.createPropertyDataElement();
            propertyElement.setParameters(node, getItem());
            propertyElement.setAliasName(RepositoryObjectHelper.getRepositoryLabel(getItem()));
            nodeElement.addChildren(propertyElement);

            // Only matched nodes are marked and attached; an unmatched node is neither recorded
            // nor added to the tree, unlike most other retrieve methods here.
            addedNodeSet.add(node);

            // Match rules need both source and target connection items, except for a big-data
            // source, where the source alone is enough.
            if ((getSourceConnItem() != null && getTargetConnItem() != null) || isBDConnection) {
                MassUpdateUtil.fillMatchRuleProperty(nodeElement, propertyElement, getSourceConnItem(), getTargetConnItem(),
                        null, getComponentCategory());
            }
            DataLineageManager.checkAndAddChildren(this.getDataElement(), nodeElement);
        }
    }

    private ElementParameterType findPropertyTypeParam(ProcessType processType, NodeType node) {
        // Returns the parameter holding the repository id that the node's properties come from, or
        // null when the node is not in repository mode. Both the general and the DB-specific
        // parameter pairs are read, together with CONNECTION.
        Map<String, ElementParameterType> finParameters = DataHelper.findMultiParameters(node.getElementParameter(), null,
                AnalysisConstant.PROPERTY_PROPERTY_TYPE, AnalysisConstant.PROPERTY_REPOSITORY_PROPERTY_TYPE,
                AnalysisConstant.PROPERTY_DB_PROPERTY_TYPE, AnalysisConstant.PROPERTY_DB_REPOSITORY_PROPERTY_TYPE,
                EParameterName.CONNECTION.getName());
        ElementParameterType parameterType = null;

        // first try to use connection param
        if (isMassUpdateAnalysis) {
            // In mass-update analysis a node that uses another component's connection inherits
            // that component's property type, so the reference is resolved first.
            parameterType = finParameters.get(EParameterName.CONNECTION.getName());

            String usingComponentName = null;

            if (parameterType == null) {
                // Without a CONNECTION parameter, the first parameter with a COMPONENT_LIST field
                // and a non-empty value stands in for it.
                parameterType = findNodeParamByField(node, EParameterFieldType.COMPONENT_LIST.getName());
            }
            // A hidden reference parameter is ignored, leaving the name null.
            if (parameterType != null && parameterType.isShow()) {
                usingComponentName = parameterType.getValue();
            }
            // For generic (tcompv0) components the referenced name comes from the serialized
            // PROPERTIES value and replaces any name found above, even when it is null.
            if (isTCompV0(node)) {
                usingComponentName = findTCompV0RefComponentName(node);
            }

            if (StringUtils.isEmpty(usingComponentName)) {
                // ignore the next part to save the process performance
            } else {
                // Finds the node whose UNIQUE_NAME equals the referenced name and returns that
                // node's property parameter. For example, a node whose CONNECTION value is conn_1
                // reports the repository property of the node named conn_1. The reference is
                // followed again from that node, so a chain of references is walked to its end.
                for (Object n : processType.getNode()) {
                    NodeType anotherNode = (NodeType) n;

                    ElementParameterType uniqueNameParam = getNodeParamByName(anotherNode.getElementParameter(),
                            EParameterName.UNIQUE_NAME.getName());
                    // If no node has that unique name, the loop ends and the node's own property
                    // parameters are used below.
                    if (StringUtils.equals(usingComponentName, uniqueNameParam.getValue())) {
                        return findPropertyTypeParam(processType, anotherNode);
                    }
                }
            }
        }

        // The general PROPERTY_TYPE parameter is preferred; the DB-specific one is used only when
        // the general one is absent.
        parameterType = finParameters.get(AnalysisConstant.PROPERTY_PROPERTY_TYPE);
        if (parameterType == null) {
            parameterType = finParameters.get(AnalysisConstant.PROPERTY_DB_PROPERTY_TYPE);
        }

        // Only REPOSITORY mode returns a parameter, either the general repository id or, failing
        // that, the DB one, and that may still be null. Any other mode value gives null.
        if (parameterType != null && "REPOSITORY".equals(parameterType.getValue())) {
            parameterType = finParameters.get(AnalysisConstant.PROPERTY_REPOSITORY_PROPERTY_TYPE);
            if (parameterType == null) {
                parameterType = finParameters.get(AnalysisConstant.PROPERTY_DB_REPOSITORY_PROPERTY_TYPE);
            }
            return parameterType;
        }
        return null;
    }

    private boolean isTCompV0(NodeType node) {
        // The component is looked up by name in the DI category only, and IGenericService decides
        // whether it is a tcompv0 component.
        IComponent comp = IComponentsService.get().getComponentsFactory().get(node.getComponentName(),
                ComponentCategory.CATEGORY_4_DI.getName());
        if (IGenericService.getService().isTcompv0(comp)) {
            return true;
        }
        return false;
    }

    private String findTCompV0RefComponentName(NodeType node) {
        // Deserializes the PROPERTIES value and walks connection, then referencedComponent, then
        // componentInstanceId. It returns the stored value as text only when that last property is
        // a StringProperty with a non-null value; every missing step gives null.
        ElementParameterType parameterType = getNodeParamByName(node.getElementParameter(), "PROPERTIES");
        if (parameterType != null) {
            String propertiesValue = parameterType.getValue();
            ComponentProperties compProperties = Properties.Helper.fromSerializedPersistent(propertiesValue,
                    ComponentProperties.class).object;
            if (compProperties.getProperties("connection") != null) {
                Properties refComponent = compProperties.getProperties("connection").getProperties("referencedComponent");
                if (refComponent != null) {
                    NamedThing componentInstanceId = refComponent.getProperty("componentInstanceId");
                    if (componentInstanceId instanceof StringProperty) {
                        Object connectNodeName = ((StringProperty) componentInstanceId).getStoredValue();
                        if (connectNodeName != null) {
                            return connectNodeName.toString();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void retrieveValidationRules() {
        // Adds a property entry under each node whose validation rule comes from the repository
        // with an id exactly equal to getId(). Every node element is passed on, matched or not.
        ProcessType processType = getProcessType();
        for (Object n : processType.getNode()) {
            NodeType node = (NodeType) n;
            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(node);

            Map<String, ElementParameterType> finParameters = DataHelper.findMultiParameters(node.getElementParameter(),
                    "VALIDATION_RULE_TYPE", EParameterName.VALIDATION_RULE_TYPE.getName(),
                    EParameterName.REPOSITORY_VALIDATION_RULE_TYPE.getName());
            // With a prefix, the map keys take the form prefix:name, as this lookup and the one
            // below show.
            ElementParameterType parameterType = finParameters.get("VALIDATION_RULE_TYPE:"
                    + EParameterName.VALIDATION_RULE_TYPE.getName());
            if (parameterType != null && "REPOSITORY".equals(parameterType.getValue())) {
                parameterType = finParameters.get("VALIDATION_RULE_TYPE:"
                        + EParameterName.REPOSITORY_VALIDATION_RULE_TYPE.getName());
                if (parameterType != null) {
                    // A null getId() never matches, which protects the equals call made on the
                    // parameter value.
                    if (this.getId() != null && parameterType.getValue().equals(this.getId())) {
                        PropertyDataElement propertyElement = DatalineageFactory.eINSTANCE.createPropertyDataElement();
                        propertyElement.setParameters(node, getItem());
                        nodeElement.addChildren(propertyElement);
                    }
                }
            }
            DataLineageManager.checkAndAddChildren(this.getDataElement(), nodeElement);
        }
    }

    @Override
    @Deprecated
    protected void retrieveSchema() {
        // Runs the same two-step walk as retrieveProperty, but for schemas: first each node on its
        // own, then, in mass-update analysis, the ELT-map neighbours of a map that uses the
        // current item.
        ProcessType processType = getProcessType();

        // Holds nodes that already have a schema entry. analysisSchema also checks it, so a node
        // is never given two schema children from different paths.
        Set<NodeType> addedNodeSet = new HashSet();

        for (Object n : processType.getNode()) {
            NodeType node = (NodeType) n;

            if (addedNodeSet.contains(node)) {
                continue;
            }
            retrieveNodeSchema(processType, node, addedNodeSet, false);

            if (isMassUpdateAnalysis && isEltMapNode(node.getComponentName()) && isCurrentRepositoryPropertyType(node)) {
                ElementParameterType uniqueNameParameterType = getNodeParamByName(node.getElementParameter(),
                        EParameterName.UNIQUE_NAME.getName());
                Set<NodeType> linkedNodeSet = collectELTMapLinkedNode(processType, uniqueNameParameterType.getValue());
                for (NodeType n_ : linkedNodeSet) {
                    if (addedNodeSet.contains(n_)) {
                        continue;
                    }
                    retrieveNodeSchema(processType, n_, addedNodeSet, true);
                }
            }
        }
    }

    private void retrieveNodeSchema(ProcessType processType, NodeType node, Set<NodeType> addedNodeSet, boolean isELTMapLinkedNode) {
        if (addedNodeSet.contains(node)) {
            return;
        }

        // Components listed in noSchemaComponentSet are dropped before any node element is
        // created, so they never reach the tree from this pass.
        if (noSchemaComponentSet.contains(node.getComponentName())) {
            return;
        }

        NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
        nodeElement.setParameters(node);

        // SAP components get no schema child here, but their empty node element is still passed on
        // at the end.
        if (!node.getComponentName().startsWith("tSAP")) {

            // First case: a multi-schema output component whose repository property id equals the
            // item's property id exactly.
            if (this.isMultSchemaNodeInRepository(node)) {
                Map<String, ElementParameterType> finParameters = DataHelper.findMultiParameters(node.getElementParameter(),
                        "SCHEMAS", EParameterFieldType.TABLE);
                ElementParameterType parameterType = null;

                if (finParameters != null) {

                    parameterType = finParameters.get("SCHEMAS");

                    if (parameterType != null) {
                        List<ElementValueType> values = parameterType.getElementValue();
                        for (ElementValueType v : values) {
                            // Only repository entries of the SCHEMAS table are tried. Each entry's
                            // SCHEMA value is a schema name, and the loop stops after the first
                            // one that yields a schema child.
                            if ("REPOSITORY".equals(v.getType()) && "SCHEMA".equals(v.getElementRef())) {
                                if (analysisSchema(nodeElement, node, v.getValue(), true, parameterType, addedNodeSet, false)) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // The node is marked even when no entry matched, so later ELT-linked passes skip
                // it.
                addedNodeSet.add(node);

            } else if (this.isTMapSchemaNodeInRepository(node)) {
                // Second case: a map node whose mapper data references the current item.
                // getMapperSchemaIds keeps only ids equal to getId(), without repeats, so this
                // loop adds at most one schema child.
                List<String> schemaIds = this.getMapperSchemaIds(node);
                for (String schemaId : schemaIds) {
                    analysisTMapSchema(nodeElement, schemaId, false);
                }
                addedNodeSet.add(node);
            } else if (isCurrentRepositoryPropertyType(node) || isELTMapLinkedNode) {
                // Third case: the schema type pair is looked up under the SCHEMA prefix first,
                // then SCHEMA_FLOW, then a third prefix from EConnectionParameterName, moving on
                // only while no parameter was found.
                String prefixSchemaParamName = "SCHEMA";
                Map<String, ElementParameterType> finParameters = DataHelper.findMultiParameters(node.getElementParameter(),
                        prefixSchemaParamName, EParameterName.SCHEMA_TYPE.getName(),
                        EParameterName.REPOSITORY_SCHEMA_TYPE.getName());
                if (finParameters.isEmpty()) {
                    prefixSchemaParamName = "SCHEMA_FLOW";
                    finParameters = DataHelper.findMultiParameters(node.getElementParameter(), prefixSchemaParamName,
                            EParameterName.SCHEMA_TYPE.getName(), EParameterName.REPOSITORY_SCHEMA_TYPE.getName());
                }
                if (finParameters.isEmpty()) {
                    prefixSchemaParamName = EConnectionParameterName.SNOWFLAKE_SCHEMA.getDisplayName();
                    finParameters = DataHelper.findMultiParameters(node.getElementParameter(), prefixSchemaParamName,
                            EParameterName.SCHEMA_TYPE.getName(), EParameterName.REPOSITORY_SCHEMA_TYPE.getName());
                }
                ElementParameterType parameterType = finParameters.get(prefixSchemaParamName + ":"
                        + EParameterName.SCHEMA_TYPE.getName());
                if (parameterType != null && "REPOSITORY".equals(parameterType.getValue())) {
                    parameterType = finParameters.get(prefixSchemaParamName + ":"
                            + EParameterName.REPOSITORY_SCHEMA_TYPE.getName());
                    if (parameterType != null) {
                        // The node's repository schema belongs to the current item, compared with
                        // isSameRepoId.
                        if (DataHelper.isSameRepoId(this.getId(), parameterType.getValue())) {
                            // Fetched before the unique-name attempt so that its label can be
                            // tried as a fallback below.
                            EObject elementObject = this.getElement(parameterType.getValue(), MetadataTable.class);
                            finParameters = DataHelper.findMultiParameters(node.getElementParameter(),
                                    EParameterName.UNIQUE_NAME.getName());
                            if (finParameters != null) {
                                ElementParameterType uniqueNameParameterType = finParameters
                                        .get(EParameterName.UNIQUE_NAME.getName());
                                if (uniqueNameParameterType != null) {
                                    // The node's metadata is first matched by the node's
                                    // UNIQUE_NAME, against both metadata name and label.
                                    analysisSchema(nodeElement, node, uniqueNameParameterType.getValue(), true,
                                            parameterType, addedNodeSet, false);
                                }
                            }

                            // Only when the unique-name match added nothing is the repository
                            // table's label tried instead.
                            if (nodeElement.getChildren().isEmpty() && parameterType != null) {
                                if (elementObject instanceof MetadataTable) {
                                    analysisSchema(nodeElement, node, ((MetadataTable) elementObject).getLabel(),
                                            true, parameterType, addedNodeSet, false);
                                }
                            }
                            addedNodeSet.add(node);
                        } else if (isMassUpdateAnalysis && !isELTMapLinkedNode) {
                            finParameters = DataHelper.findMultiParameters(node.getElementParameter(),
                                    EParameterName.UNIQUE_NAME.getName());
                            if (finParameters != null) {
                                ElementParameterType uniqueNameParameterType = finParameters
                                        .get(EParameterName.UNIQUE_NAME.getName());
                                if (uniqueNameParameterType != null) {
                                    analysisSchema(nodeElement, node, uniqueNameParameterType.getValue(), true,
                                            parameterType, addedNodeSet, false);
                                }
                            }
                            addedNodeSet.add(node);
                        }
                    }

                }
            }
        }
        // Reached by every node not dropped by the early returns, whether or not a schema child
        // was added.
        DataLineageManager.checkAndAddChildren(this.getDataElement(), nodeElement);
    }

    private Set<NodeType> collectELTMapLinkedNode(ProcessType processType, String eltMapUniqueName) {
        // Returns every node reachable from the named ELT map, downstream and upstream, through
        // connections of category 4096. For example, with links A to M, M to B and B to C,
        // collecting for M gives B and C downstream and A upstream, so the result is the nodes A,
        // B and C.
        Set<NodeType> eltMapLinkedNode = new HashSet();
        Set<String> linkedSet = new HashSet();

        linkedSet.addAll(findAllTargetNodeName(processType, eltMapUniqueName));
        linkedSet.addAll(findAllSourceNodeName(processType, eltMapUniqueName));

        for (Object n : processType.getNode()) {
            NodeType node = (NodeType) n;
            ElementParameterType uniqueNameParameterType = getNodeParamByName(node.getElementParameter(),
                    EParameterName.UNIQUE_NAME.getName());
            // Nodes without a UNIQUE_NAME parameter cannot be named by a connection and are
            // skipped.
            if (uniqueNameParameterType != null) {
                if (linkedSet.contains(uniqueNameParameterType.getValue())) {
                    eltMapLinkedNode.add(node);
                }
            }
        }
        return eltMapLinkedNode;
    }

    private Set<String> findAllTargetNodeName(ProcessType processType, String sourceName) {
        Set<String> result = new HashSet();
        for (Object cObj : processType.getConnection()) {
            // The connection list is untyped, so entries that are not ConnectionType are skipped.
            if (!(cObj instanceof ConnectionType)) {
                continue;
            }
            ConnectionType conn = (ConnectionType) cObj;
            if (StringUtils.equals(conn.getSource(), sourceName)) {
                // Only connections whose type has category 4096 are followed. The recursion adds
                // the target and then everything reachable from it.
                if (conn.getTarget() != null && EConnectionType.getTypeFromId(conn.getLineStyle())
                        .hasConnectionCategory(4096)) {
                    result.add(conn.getTarget());
                    result.addAll(findAllTargetNodeName(processType, conn.getTarget()));
                }
            }
        }
        return result;
    }

    private Set<String> findAllSourceNodeName(ProcessType processType, String targetName) {
        Set<String> result = new HashSet();
        for (Object cObj : processType.getConnection()) {
            if (!(cObj instanceof ConnectionType)) {
                continue;
            }
            ConnectionType conn = (ConnectionType) cObj;
            // Mirror of findAllTargetNodeName: it matches on the target end and recurses through
            // the sources.
            if (StringUtils.equals(conn.getTarget(), targetName)) {
                if (conn.getSource() != null && EConnectionType.getTypeFromId(conn.getLineStyle())
                        .hasConnectionCategory(4096)) {
                    result.add(conn.getSource());
                    result.addAll(findAllSourceNodeName(processType, conn.getSource()));
                }
            }
        }
        return result;
    }

    private ElementParameterType getNodeParamByName(List paramList, String name) {
        // Returns the first parameter with exactly this name, or null when none has it.
        for (Object o : paramList) {
            if (((ElementParameterType) o).getName().equals(name)) {
                return (ElementParameterType) o;
            }
        }
        return null;
    }

    private ElementParameterType findNodeParamByField(NodeType node, String fieldName) {
        // Returns the first parameter with the given field type and a non-empty value. Parameters
        // without a field type, or with an empty value, are passed over.
        for (Object o : node.getElementParameter()) {
            ElementParameterType param = (ElementParameterType) o;
            if (param.getField() != null) {
                if (StringUtils.equals(param.getField(), fieldName) && StringUtils.isNotEmpty(param.getValue())) {
                    return param;
                }
            }
        }
        return null;
    }

    private boolean analysisSchema(NodeDataElement nodeElement, NodeType node, String schemaName, boolean withLabel,
            ElementParameterType schemaParameterType, Set<NodeType> addedSchemaNode, boolean isBuiltIn) {
        // Returns true only when a metadata entry matched and a schema child was added. A node
        // already in the set always returns false, which lets callers stop or fall back.
        if (addedSchemaNode.contains(node)) {
            return false;
        }
        // With isBuiltIn set, a schema counts only if the node has a metadata entry of that name
        // with a non-blank label. Every caller in this class passes false.
        if (isBuiltIn && !hasSchema(node, schemaName)) {
            return false;
        }
        MetadataEmfFactory metadataEmf = new MetadataEmfFactory();
        String repSchemaTypeValue = (schemaParameterType == null ? null : schemaParameterType.getValue());
        MetadataType metadataType = null;

        // The loop does not stop at a match, so when several entries match by name or label, the
        // last one wins.
        for (Object m : node.getMetadata()) {
            MetadataType meta = (MetadataType) m;
            if (meta.getName().equals(schemaName) || (withLabel && meta.getLabel().equals(schemaName))) {
                metadataType = meta;
            }
        }

        if (metadataType != null) {
            metadataEmf.setMetadataType(metadataType);
            SchemaDataElement schemaElement = createSchemaElement(metadataEmf.getMetadataTable(), repSchemaTypeValue);

            // Match rules are filled only when both a source and a target connection item are set,
            // with the repository schema id passed along.
            if (getSourceConnItem() != null && getTargetConnItem() != null) {
                MassUpdateUtil.fillMatchRuleProperty(nodeElement, schemaElement, getSourceConnItem(), getTargetConnItem(),
                        repSchemaTypeValue, getComponentCategory());
            }

            nodeElement.addChildren(schemaElement);

            return true;
        }
        return false;
    }

    /**
     * Checks whether the node has a labelled metadata with the given name.
     *
     * @param node
     * @param schemaName
     */
    private boolean hasSchema(NodeType node, String schemaName) {
        // A null name always gives false.
        if (schemaName != null) {
            for (Object m : node.getMetadata()) {
                MetadataType meta = (MetadataType) m;
                // With a single argument, isNoneBlank just requires the label to be non-blank.
                if (meta.getName().equals(schemaName) && StringUtils.isNoneBlank(meta.getLabel())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void analysisTMapSchema(NodeDataElement nodeElement, String schemaId, boolean withLabel) {
        // The schema is loaded from the repository by id, not from the node, and is attached with
        // the analysed element and the column-analysis setting.
        IMetadataTable schema = MetadataToolHelper.getMetadataFromRepository(schemaId);
        SchemaDataElement schemaElement = DatalineageFactory.eINSTANCE.createSchemaDataElement();
        schemaElement.setParameters(getElement(null, null), schema, analysisMetadataColumn());
        nodeElement.addChildren(schemaElement);
    }

    private boolean isCurrentRepositoryPropertyType(NodeType node) {
        // Because it goes through findPropertyTypeParam, in mass-update analysis a node that uses
        // another component's connection counts as using that component's repository property.
        ElementParameterType repoProperyType = findPropertyTypeParam(getProcessType(), node);
        if (repoProperyType != null) {
            String repoPropertyTypeValue = repoProperyType.getValue();
            if (DataHelper.isSameRepoId(repoPropertyTypeValue, getId())) {
                return true;
            }
        }
        return false;
    }

    private boolean isMultSchemaNodeInRepository(NodeType node) {

        // Only EmfComponent instances can report multi-schema output; other or unknown components
        // give false.
        IComponent component = ComponentsFactoryProvider.getInstance().get(node.getComponentName());
        if (component != null && component instanceof EmfComponent) {
            if (((EmfComponent) component).isMultiSchemaOutput()) {

                ElementParameterType repoProperyType = findPropertyTypeParam(getProcessType(), node);

                if (repoProperyType != null && getItem() != null) {
                    // This compares with the item's property id by exact equality, not with
                    // getId() through isSameRepoId as isCurrentRepositoryPropertyType does.
                    if (repoProperyType.getValue().equals(this.getItem().getProperty().getId())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean isTMapSchemaNodeInRepository(NodeType node) {
        List<String> schemaIds = getMapperSchemaIds(node);
        // True when the mapper data references getId() at least once.
        if (schemaIds.size() > 0) {
            return true;
        }
        return false;
    }

    private List<String> getMapperSchemaIds(NodeType node) {
        List<String> ids = new ArrayList<String>();

        // Without a registered mapper service, or without node data, the list stays empty.
        if (GlobalServiceRegister.getDefault().isServiceRegistered(IDesignerMapperService.class)) {
            IDesignerMapperService service = (IDesignerMapperService) GlobalServiceRegister.getDefault().getService(
                    IDesignerMapperService.class);

            if (service != null && node != null && node.getNodeData() != null) {
                AbstractExternalData nodeData = node.getNodeData();
                List<String> schemaIds = service.getRepositorySchemaIds(nodeData);
                if (schemaIds != null && schemaIds.size() > 0) {
                    for (String schemaId : schemaIds) {
                        // Only ids equal to getId() are kept and repeats are skipped, so the
                        // result has at most one element.
                        if (schemaId != null && schemaId.equals(getId())) {
                            if (!ids.contains(schemaId)) {
                                ids.add(schemaId);
                            }
                        }
                    }
                    return ids;
                }
            }
        }
        return ids;
    }

    @Override
    protected void retrieveQuery() {
        // Adds a query entry under each node whose query comes from the repository with an id
        // exactly equal to getId(). Every node element is passed on.
        ProcessType processType = getProcessType();
        for (Object n : processType.getNode()) {
            NodeType node = (NodeType) n;
            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(node);

            Map<String, ElementParameterType> finParameters = DataHelper.findMultiParameters(node.getElementParameter(),
                    "QUERYSTORE", EParameterName.QUERYSTORE_TYPE.getName(), EParameterName.REPOSITORY_QUERYSTORE_TYPE.getName());
            ElementParameterType parameterType = finParameters.get("QUERYSTORE:" + EParameterName.QUERYSTORE_TYPE.getName());

            if (parameterType != null && "REPOSITORY".equals(parameterType.getValue())) {
                parameterType = finParameters.get("QUERYSTORE:" + EParameterName.REPOSITORY_QUERYSTORE_TYPE.getName());
                if (parameterType != null) {
                    if (this.getId() != null && parameterType.getValue().equals(this.getId())) {
                        // The node's SQL text is read from its MEMO_SQL parameter named QUERY; an
                        // empty string stands in when that parameter is absent.
                        finParameters = DataHelper.findMultiParameters(node.getElementParameter(), "QUERY",
                                EParameterFieldType.MEMO_SQL);
                        parameterType = finParameters.get("QUERY");
                        String value = "";
                        if (parameterType != null) {
                            value = parameterType.getValue();
                        }

                        QueryDataElement queryElement = DatalineageFactory.eINSTANCE.createQueryDataElement();
                        // The repository element is cast to Query for its alias, so getElement
                        // must return a Query or null for this id.
                        EObject elementObject = this.getElement(getId(), Query.class);
                        queryElement.setParameters(elementObject, value);
                        queryElement.setId(getId());
                        queryElement.setAliasName(RepositoryObjectHelper.getRepositoryLabel(getItem(), (Query) elementObject));
                        nodeElement.addChildren(queryElement);
                    }
                }
            }

            DataLineageManager.checkAndAddChildren(this.getDataElement(), nodeElement);
        }

    }

    @Override
    protected void retrieveRunJobComponent() {
        // Lists tRunJob nodes that call the analysed job. Every node element is passed on, so
        // nodes that do not call it are handed over with no children.
        ProcessType processType = getProcessType();
        for (Object n : processType.getNode()) {
            NodeType node = (NodeType) n;
            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(node);

            if ("tRunJob".equals(node.getComponentName())) {
                if (node instanceof NodeType) {
                    // The node element takes the analysed item's label, not the node's own label.
                    nodeElement.setLabel(this.getItem().getProperty().getLabel());
                }

                Map<String, ElementParameterType> finParameters = DataHelper.findMultiParameters(node.getElementParameter(),
                        "PROCESS", EParameterName.PROCESS_TYPE_PROCESS.getName());
                ElementParameterType processParamType = finParameters.get("PROCESS:"
                        + EParameterName.PROCESS_TYPE_PROCESS.getName());
                if (processParamType != null && processParamType.getValue() != null) {
                    // The PROCESS value can list several job ids separated by semicolons; for
                    // example, a value of a;b is checked as a and then b.
                    List<String> relatedIds = Arrays.asList(processParamType.getValue().split(";"));
                    if (getId() != null) {
                        for (String relatedId : relatedIds) {
                            // An id that carries a project label is reduced to its plain item id.
                            // It is skipped only when that project is known and differs from the
                            // project of the analysed item; an unknown project still lets the
                            // plain id be compared.
                            String projectLabel = ProcessUtils.getProjectLabelFromItemId(relatedId);
                            if (projectLabel != null) {
                                relatedId = ProcessUtils.getPureItemId(relatedId);
                                if (ProjectManager.getInstance().getProjectFromProjectTechLabel(projectLabel) != null) {
                                    final Project itemProject = ProjectManager.getInstance()
                                            .getProject(getItem().getProperty());
                                    if (itemProject != null && !projectLabel.equals(itemProject.getTechnicalLabel())) {
                                        continue;
                                    }
                                }
                            }
                            // The first id that matches adds a single job child, and break stops
                            // further ids from adding duplicates.
                            if (ProcessUtils.isSameProperty(relatedId, getId(), true)) {
                                JobDataElement jobElement = DatalineageFactory.eINSTANCE.createJobDataElement();
                                jobElement.setParameters(this.getItem());
                                nodeElement.addChildren(jobElement);
                                break;
                            }
                        }
                    }
                }
            }

            DataLineageManager.checkAndAddChildren(this.getDataElement(), nodeElement);
        }
    }

    @Override
    protected void retrieveJoblet() {
        // Without an item there is no label to match joblet nodes against.
        if (this.getItem() == null) {
            return;
        }

        ProcessType processType = getProcessType();

        for (Object n : processType.getNode()) {
            NodeType node = (NodeType) n;
            // A joblet node is recognised by its component name being equal to the item's label.
            // Only such nodes are added, each with a job child.
            if (node.getComponentName().equals(this.getItem().getProperty().getLabel())) {
                NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
                nodeElement.setParameters(node);
                JobDataElement jobElement = DatalineageFactory.eINSTANCE.createJobDataElement();
                jobElement.setParameters(this.getItem());
                nodeElement.addChildren(jobElement);
                DataLineageManager.checkAndAddChildren(this.getDataElement(), nodeElement);
            }
        }
    }

    @Override
    protected void retrieveSAPFunction() {
        EObject elementObject = getElement(null, SAPFunctionUnit.class);
        // Runs only when the analysed element is an SAP function unit; its name is what the nodes
        // are matched against.
        if (elementObject == null || !(elementObject instanceof SAPFunctionUnit)) {
            return;
        }
        String funName = ((SAPFunctionUnit) elementObject).getName();

        ProcessType processType = getProcessType();

        for (Object n : processType.getNode()) {
            NodeType node = (NodeType) n;
            // Only SAP components are checked, and of those only the ones that have SAP_FUNCTION
            // parameters get a node element.
            if (node.getComponentName().startsWith("tSAP")) {
                Map<String, ElementParameterType> multiParameters = DataHelper.findMultiParameters(node.getElementParameter(),
                        EParameterName.SAP_FUNCTION.getName());
                if (multiParameters.isEmpty()) {
                    continue;
                }
                NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
                nodeElement.setParameters(node);
                for (String key : multiParameters.keySet()) {
                    ElementParameterType param = multiParameters.get(key);
                    // Stored values may be quoted, so quotes are removed before the exact
                    // comparison with the function name.
                    String value = TalendTextUtils.removeQuotes(param.getValue());
                    if (value.equals(funName)) {
                        DataElement funElem = DatalineageFactory.eINSTANCE.createDataElement();
                        funElem.setTitle(funName);
                        funElem.setImage(CoreImageProvider.getImage(ERepositoryObjectType.METADATA_SAP_FUNCTION));
                        nodeElement.addChildren(funElem);
                    }
                }
                // Passed on even when no parameter named the function.
                DataLineageManager.checkAndAddChildren(this.getDataElement(), nodeElement);
            }
        }
    }

    @Override
    protected void retrieveSQLTemplate() {
        // A null getId() ends the pass at once, which protects the equals call in the loop below.
        if (this.getId() == null) {
            return;
        }
        ProcessType processType = getProcessType();

        for (Object n : processType.getNode()) {
            NodeType node = (NodeType) n;
            // Only nodes that have SQLPATTERN_VALUE parameters are considered; all others are
            // skipped without creating an element.
            Map<String, ElementParameterType> multiParameters = DataHelper.findMultiParameters(node.getElementParameter(),
                    EParameterName.SQLPATTERN_VALUE.getName());
            if (multiParameters.isEmpty()) {
                continue;
            }
            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(node);
            for (String key : multiParameters.keySet()) {
                ElementParameterType param = multiParameters.get(key);
                for (Object e : param.getElementValue()) {
                    ElementValueType evt = (ElementValueType) e;
                    // Each table entry of kind SQLPATTERNLIST that holds the analysed id adds its
                    // own child, so repeated entries add repeated children titled with the item's
                    // label.
                    if (evt.getElementRef().equals("SQLPATTERNLIST") && this.getId().equals(evt.getValue())) {
                        DataElement sqlTempElem = DatalineageFactory.eINSTANCE.createDataElement();
                        sqlTempElem.setTitle(this.getItem().getProperty().getLabel());
                        sqlTempElem.setImage(CoreImageProvider.getImage(ERepositoryObjectType.SQLPATTERNS));
                        sqlTempElem.setId(this.getId());
                        nodeElement.addChildren(sqlTempElem);
                    }
                }
            }
            DataLineageManager.checkAndAddChildren(this.getDataElement(), nodeElement);
        }

    }

}
