/*
 * Finds where one repository object (a context, schema, routine or code jar, resource, mapper map
 * or structure, and others) is used inside one job or joblet, and records each use as a child of a
 * result DataElement. analysis() reads the object's repository type and calls one retrieve method.
 * Subclasses supply the abstract retrieve methods. This class implements the routine, resource and
 * mapper lookups itself. The process may be an IProcess2 or a saved ProcessItem or
 * JobletProcessItem, and each lookup branches on which one it got. A ConnectionItem passed as the
 * element becomes the source connection, which changes how getElement resolves schemas and which
 * branch analysis() takes for connection types.
 */
package org.talend.designer.analysis.manager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.RoutineItem;
import org.talend.core.model.properties.RoutinesJarItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.utils.TalendQuoteUtils;
import org.talend.designer.analysis.massUpdate.dialog.MassUpdateUtil;
import org.talend.designer.analysis.model.CodeJarDataElement;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineageFactory;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.RepositoryState;
import org.talend.designer.analysis.model.ResourceDataElement;
import org.talend.designer.analysis.model.RoutineDataElement;
import org.talend.designer.analysis.model.SchemaDataElement;
import org.talend.designer.analysis.util.DataHelper;
import org.talend.designer.core.model.metadata.RepositoryObjectHelper;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType;

/**
 * Subclasses implement the abstract retrieve methods. Each must add its findings with
 * getDataElement().addChildren(...), because analysis() reports success only by whether that
 * element has children.
 */
public abstract class ProcessAnalysisManager {

    /**
     * Collects the results. analysis() returns true whenever this element has any children,
     * including children added before the call.
     */
    private final DataElement dataElement;

    /**
     * Kept as Object because the shown code accepts an IProcess2, a ProcessItem or a
     * JobletProcessItem. Any other type makes getProcessType return null and the resource and
     * mapper lookups return without adding anything.
     */
    private final Object process;

    private final ERepositoryObjectType processERepoObjType;

    /**
     * Derived once in the constructor from processERepoObjType, so that type must be non-null or
     * construction throws a NullPointerException.
     */
    private final ComponentCategory compCategory;

    private final String id;

    /**
     * Selects which retrieve method analysis() runs. When it is null, analysis() returns false
     * without touching the result element.
     */
    private final ERepositoryObjectType objectType;

    private final Item item;

    private final EObject element;

    private final EObject column;

    /**
     * Set from the constructor's element when that element is a ConnectionItem, or later through
     * setSourceConnItem. While it is non-null, getElement looks schemas up inside this connection.
     */
    private ConnectionItem sourceConnItem;

    /**
     * Only stored and returned by its accessor pair; no shown method reads it.
     */
    private ConnectionItem targetConnItem;

    /**
     * In analysis(), a true value makes non-Hadoop connection types collect both property and
     * schema usages instead of property usages alone.
     */
    protected boolean isMassUpdateAnalysis;

    // the DB connection components which don't have schema
    protected static Set<String> noSchemaComponentSet = new HashSet<String>();
    static {
        // The set is static and mutable, so every manager instance shares it and sees any entry
        // added to it.
        noSchemaComponentSet.add("JDBCConnection"); //$NON-NLS-1$
    }

    public ProcessAnalysisManager(DataElement dataElement, Object process, ERepositoryObjectType processERepoObjType, Item item,
            EObject element, EObject column, String id, ERepositoryObjectType objectType, boolean isMassUpdateAnalysis) {
        this.dataElement = dataElement;
        this.process = process;
        this.processERepoObjType = processERepoObjType;
        this.compCategory = this.processERepoObjType.getComponentTypeByProcessType();
        this.item = item;
        this.element = element;
        // The same object also stays in element, so getElement can still return it when no name
        // lookup applies.
        if (element instanceof ConnectionItem) {
            this.sourceConnItem = (ConnectionItem) element;
        }
        this.column = column;
        this.id = id;
        this.objectType = objectType;
        this.isMassUpdateAnalysis = isMassUpdateAnalysis;
    }

    protected DataElement getDataElement() {
        return dataElement;
    }

    protected Object getProcess() {
        return process;
    }

    protected String getId() {
        return id;
    }

    protected ERepositoryObjectType getObjectType() {
        return objectType;
    }

    protected ERepositoryObjectType getProcessERepoObjType() {
        return processERepoObjType;
    }

    protected ComponentCategory getComponentCategory() {
        return compCategory;
    }

    protected Item getItem() {
        return item;
    }

    /**
     * With a source connection and a String id, the schema name is taken from the id and the
     * matching table is returned from that connection. In every other case the constructor's
     * element is returned, whatever id is given. theClass does not affect the result.
     */
    protected <T> EObject getElement(Object elementId, Class<T> theClass) {
        // if it has connItem(it means it's from repository), fetch the correct child by name
        if (sourceConnItem != null && elementId instanceof String) {
            String childName = DataHelper.getSchemaNameFromId((String) elementId);
            return MassUpdateUtil.getTableByName(sourceConnItem.getConnection(), childName, null);
        }
        return element;
    }

    protected EObject getColumn() {
        return column;
    }

    /**
     * True only when the analysed column is a MetadataColumn. createSchemaElement passes this flag
     * on, so a schema element knows it is built for a single-column analysis.
     */
    protected boolean analysisMetadataColumn() {
        if (getColumn() == null || !(getColumn() instanceof MetadataColumn)) {
            return false;
        }
        return true;
    }

    /**
     * Same test as analysisMetadataColumn, but for a context parameter of a saved process model.
     */
    protected boolean analysisContextParam() {
        if (getColumn() == null || !(getColumn() instanceof ContextParameterType)) {
            return false;
        }
        return true;
    }

    /**
     * An IProcess2 is resolved through its property's item. Any other process object is treated as
     * the item itself. The result is null unless that item is a ProcessItem or a
     * JobletProcessItem.
     */
    protected ProcessType getProcessType() {
        Object process = getProcess();
        if (process instanceof IProcess2) {
            Item item = ((IProcess2) process).getProperty().getItem();
            return getProcessType(item);
        } else {
            return getProcessType(process);
        }
    }

    private ProcessType getProcessType(Object item) {
        if (item instanceof ProcessItem) {
            return ((ProcessItem) item).getProcess();
        } else if (item instanceof JobletProcessItem) {
            return ((JobletProcessItem) item).getJobletProcess();
        }
        return null;
    }

    public boolean analysis() {
        if (objectType == null) {
            return false;
        }
        if (objectType == null) {
            return false;
        }
        if (objectType == null) {
            return false;
        }
        // Each branch adds children to the result element. ROUTINES and every code-jar type share
        // retrieveRoutines, and MAPS and DSQL_MAPS share retrieveMapperMaps.
        if (objectType == ERepositoryObjectType.CONTEXT) {
            // retrieve context
            retrieveContext();
        } else if (objectType == ERepositoryObjectType.METADATA_CON_QUERY) {
            // retrieve query
            retrieveQuery();
        } else if (objectType == ERepositoryObjectType.METADATA_CON_TABLE) {
            // retrieve schema
            retrieveSchema();
        } else if (objectType == ERepositoryObjectType.METADATA_SAP_FUNCTION) {
            // retrieve sap function
            retrieveSAPFunction();
        } else if (objectType == ERepositoryObjectType.SQLPATTERNS) {
            // retrieve sql template
            retrieveSQLTemplate();
        } else if (objectType == ERepositoryObjectType.JOBLET || objectType == ERepositoryObjectType.SPARK_JOBLET
                || objectType == ERepositoryObjectType.SPARK_STREAMING_JOBLET) {
            // retrieve joblet
            retrieveJoblet();
        } else if (objectType == ERepositoryObjectType.PROCESS) {
            // retrieve run job component
            retrieveRunJobComponent();
        } else if (objectType == ERepositoryObjectType.ROUTINES || ERepositoryObjectType.getAllTypesOfCodesJar().contains(objectType)) {
            // retrieve routines
            retrieveRoutines();
        } else if (objectType == ERepositoryObjectType.METADATA_VALIDATION_RULES) {
            // retrieve metadata validation rule
            retrieveValidationRules();
        } else if (objectType == ERepositoryObjectType.RESOURCES) {
            // retriveResources
            retriveResources();
        } else if (objectType == ERepositoryObjectType.MAPS) {
            // retrieveMapperMaps
            retrieveMapperMaps();
        } else if (objectType == ERepositoryObjectType.DSQL_MAPS) {
            // retrieveMapperMaps
            retrieveMapperMaps();
        } else if (objectType == ERepositoryObjectType.STRUCTURES) {
            // retrieveMapperStructures
            retrieveMapperStructures();
        } else {
            // Any other type, such as a database connection, lands here. During a mass update of a
            // connection that is not a Hadoop cluster or one of its sub-connections, schemas are
            // collected as well as properties. Otherwise only properties are collected.
            if (this.isMassUpdateAnalysis && !MassUpdateUtil.isHadoopClusterConn(sourceConnItem)
                    && !MassUpdateUtil.isHadoopClusterSubConn(sourceConnItem)) {
                retrieveDBConnectionChildren();
            } else {
                retrieveProperty();
            }
        }
        // Success means at least one usage was recorded, not that a retrieve method ran.
        boolean hasChildren = !dataElement.getChildren().isEmpty();
        return hasChildren;
    }

    private void retrieveDBConnectionChildren() {
        // Properties are added before schemas, so property children come first in the result.
        retrieveProperty();
        retrieveSchema();
    }

    protected abstract void retrieveContext();

    protected abstract void retrieveProperty();

    protected abstract void retrieveValidationRules();

    protected abstract void retrieveQuery();

    protected abstract void retrieveSchema();

    /**
     * Builds a repository-state schema node with one ColumnDataElement per column, each with no
     * literal operation. When the table has no label, the name parsed from repSchemaTypeValue is
     * used instead. If both are blank, no repository table is attached and elementObject stays
     * null.
     */
    protected SchemaDataElement createSchemaElement(IMetadataTable schema, String repSchemaTypeValue) {
        SchemaDataElement schemaElement = DatalineageFactory.eINSTANCE.createSchemaDataElement();
        String label = schema.getLabel();
        EObject elementObject = null;
        if (StringUtils.isBlank(label)) {
            if (StringUtils.isNotBlank(DataHelper.getSchemaNameFromId(repSchemaTypeValue))) {
                label = DataHelper.getSchemaNameFromId(repSchemaTypeValue);
            }
        }
        if (StringUtils.isNotBlank(label)) {
            elementObject = getElement(label, MetadataTable.class);
        }
        schemaElement.setParameters(elementObject, schema, analysisMetadataColumn());
        schemaElement.setId(this.getId());
        schemaElement.setState(RepositoryState.REPOSITORY);
        schemaElement.setAliasName(RepositoryObjectHelper.getRepositoryLabel(this.getItem(), schema));
        for (IMetadataColumn column : schema.getListColumns()) {
            ColumnDataElement columnDataElement = DatalineageFactory.eINSTANCE.createColumnDataElement();
            columnDataElement.setParameters(null, column);
            columnDataElement.setLiteralOperation(null);
            schemaElement.addColumns(columnDataElement);
        }
        return schemaElement;
    }

    protected abstract void retrieveSAPFunction();

    protected abstract void retrieveSQLTemplate();

    protected abstract void retrieveRunJobComponent();

    protected abstract void retrieveJoblet();

    /**
     * Runs only when the analysed item is a RoutineItem or a RoutinesJarItem. It then scans the
     * process's routine dependency list and treats an entry as a match when its id or its name
     * equals the item's id or label. Each matching entry adds its own child, so two matching
     * entries give two children.
     */
    protected void retrieveRoutines() {

        if (getItem() == null) {
            return;
        }
        if ((getItem() instanceof RoutineItem) || (getItem() instanceof RoutinesJarItem)) {
            Item item = getItem();

            ProcessType processType = getProcessType();
            if (processType == null) {
                return;
            }
            EList<RoutinesParameterType> routinesDependencies = processType.getParameters().getRoutinesParameter();
            for (RoutinesParameterType infor : routinesDependencies) {
                String id = item.getProperty().getId();
                String name = item.getProperty().getLabel();
                if (id.equals(infor.getId()) || name.equals(infor.getName())) {
                    // A dependency whose type equals the ROUTINESJAR or BEANSJAR type becomes a
                    // code-jar child that keeps that jar type. Every other match becomes a plain
                    // routine child. The null checks let this run when those jar types are not
                    // defined.
                    if ((ERepositoryObjectType.ROUTINESJAR != null && ERepositoryObjectType.ROUTINESJAR.getType().equals(
                            infor.getType()))
                            || (ERepositoryObjectType.BEANSJAR != null && ERepositoryObjectType.BEANSJAR.getType().equals(
                                    infor.getType()))) {
                        CodeJarDataElement dataElement = DatalineageFactory.eINSTANCE.createCodeJarDataElement();
                        dataElement.setJarType(infor.getType());
                        dataElement.setParameters(item);
                        getDataElement().addChildren(dataElement);
                    } else {
                        RoutineDataElement de = DatalineageFactory.eINSTANCE.createRoutineDataElement();
                        de.setParameters(item);
                        getDataElement().addChildren(de);
                    }
                }
            }
        }
    }

    /**
     * Resource ids come from two places: context parameters typed as a resource, matched by the
     * RESOURCE type's id or label, and the comma-separated ROUTE_RESOURCES_PROP additional
     * property. Each entry is compared with getId() on the text before its first "|", so "abc|1.0"
     * matches id "abc".
     */
    protected void retriveResources() {
        ProcessItem processItem = null;
        if (getProcess() instanceof ProcessItem) {
            processItem = (ProcessItem) getProcess();
        }
        IProcess2 process = null;
        if (getProcess() instanceof IProcess2) {
            process = (IProcess2) getProcess();
        }
        if (processItem == null && process == null) {
            return;
        }

        List<String> resList = new ArrayList<String>();

        // A set, so identical context values from several contexts collapse into one child. A
        // resource named both in a context and in the route property still yields two children.
        Set<String> jobResList = new HashSet<String>();

        if (processItem != null) {
            List<ContextType> contexts = processItem.getProcess().getContext();
            for (ContextType context : contexts) {
                List<ContextParameterType> contextParameter = context.getContextParameter();
                for (ContextParameterType contextParameterType : contextParameter) {
                    if (JavaTypesManager.RESOURCE.getId().equals(contextParameterType.getType())
                            || JavaTypesManager.RESOURCE.getLabel().equals(contextParameterType.getType())) {
                        jobResList.add(contextParameterType.getValue());
                    }
                }
            }
            // The property may be absent. The resulting null entry is skipped later by the blank
            // check.
            resList.add((String) processItem.getProperty().getAdditionalProperties().get("ROUTE_RESOURCES_PROP"));
        }
        if (process != null) {
            List<IContext> contexts = process.getContextManager().getListContext();
            for (IContext context : contexts) {
                List<IContextParameter> contextParameterList = context.getContextParameterList();
                for (IContextParameter contextParameter : contextParameterList) {
                    if (JavaTypesManager.RESOURCE.getId().equals(contextParameter.getType())
                            || JavaTypesManager.RESOURCE.getLabel().equals(contextParameter.getType())) {
                        jobResList.add(contextParameter.getValue());
                    }
                }
            }
            resList.add((String) process.getAdditionalProperties().get("ROUTE_RESOURCES_PROP"));
        }

        for (String res : jobResList) {
            if (StringUtils.isBlank(res)) {
                continue;
            }
            if (getId() != null && getId().equals(res.split("\\|")[0])) {
                ResourceDataElement ele = DatalineageFactory.eINSTANCE.createResourceDataElement();
                ele.setParameters(getItem());
                getDataElement().addChildren(ele);
            }
        }

        for (String resources : resList) {
            if (StringUtils.isBlank(resources)) {
                continue;
            }
            // Unlike the context set, this list keeps repeats. A resource listed twice, as in
            // "abc|1,abc|2", adds two children.
            for (String res : resources.split(",")) {
                if (getId() != null && getId().equals(res.split("\\|")[0])) {
                    ResourceDataElement ele = DatalineageFactory.eINSTANCE.createResourceDataElement();
                    ele.setParameters(getItem());
                    getDataElement().addChildren(ele);
                }
            }
        }
    }

    /**
     *
     * retrieve the job which has MAP component.
     */
    protected void retrieveMapperMaps() {
        // A node matches if its MAP or HMAP_PATH parameter names this map. Only the first of the
        // two found on a node is checked.
        List<String> paramList = new ArrayList<>();
        paramList.add("MAP");
        paramList.add("HMAP_PATH");
        retrieveMapperByParameters(paramList);
    }

    /**
     *
     * retrieve the job which has a component with the TDM_STRUCTURE parameter.
     */
    protected void retrieveMapperStructures() {
        List<String> paramList = new ArrayList<>();
        paramList.add("TDM_STRUCTURE");
        retrieveMapperByParameters(paramList);
    }

    /**
     *
     * retrieve the job which has those parameters componentName.
     */
    protected void retrieveMapperByParameters(List<String> paramList) {
        Object processObject = getProcess();
        Item item = getItem();
        if (processObject == null || item == null || paramList == null) {
            return;
        }
        IPath path = new Path("");
        String folderPath = item.getState().getPath();
        if (StringUtils.isNotBlank(folderPath)) {
            path = path.append(folderPath);
        }
        path = path.append(item.getProperty().getLabel());
        String paramValue = path.toString();
        if (processObject instanceof IProcess2) {
            List<INode> matchedNodes = new ArrayList<INode>();
            IProcess2 process = (IProcess2) processObject;
            // Only graphical nodes of the IProcess2 are searched.
            List<? extends INode> nodes = process.getGraphicalNodes();
            for (INode node : nodes) {
                Optional<? extends IElementParameter> matching =
                        node.getElementParameters().stream().filter(param -> paramList.contains(param.getName())).findFirst();
                if (matching.isPresent()) {
                    IElementParameter parameter = matching.get();
                    if (parameter.getValue() != null
                            && paramValue.equals(TalendQuoteUtils.removeQuotes(parameter.getValue().toString()))) {
                        matchedNodes.add(node);
                    }
                }
            }
            if (matchedNodes.isEmpty()) {
                return;
            }
            for (INode matchNode : matchedNodes) {
                NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
                nodeElement.setParameters(matchNode);
                getDataElement().addChildren(nodeElement);
            }
        } else {
            // For a saved model the same match runs over the stored NodeType list of the job or
            // the joblet.
            if (processObject instanceof ProcessItem) {
                ProcessItem processItem = (ProcessItem) processObject;
                EList nodes = processItem.getProcess().getNode();
                retrieveMatchedNodeType(nodes, paramList, paramValue);
            } else if (processObject instanceof JobletProcessItem) {
                JobletProcessItem jobletProcessItem = (JobletProcessItem) processObject;
                EList nodes = jobletProcessItem.getJobletProcess().getNode();
                retrieveMatchedNodeType(nodes, paramList, paramValue);
            }
        }
    }

    /**
     * Same matching rule as the IProcess2 branch, applied to saved nodes. The list is raw, so
     * entries that are not NodeType or ElementParameterType are skipped by the type checks.
     * Matches become node children in list order.
     */
    private void retrieveMatchedNodeType(EList nodes, List<String> paramNameList, String paramValue) {
        List<NodeType> matchedNodes = new ArrayList<NodeType>();
        for (Object obj : nodes) {
            if (!(obj instanceof NodeType)) {
                continue;
            }
            NodeType node = (NodeType) obj;
            Optional matching = node.getElementParameter().stream().filter(o -> {
                if (o instanceof ElementParameterType) {
                    ElementParameterType param = (ElementParameterType) o;
                    if (paramNameList.contains(param.getName())) {
                        return true;
                    }
                }
                return false;
            }).findFirst();
            if (matching.isPresent()) {
                ElementParameterType parameter = (ElementParameterType) matching.get();
                if (parameter.getValue() != null
                        && paramValue.equals(TalendQuoteUtils.removeQuotes(parameter.getValue().toString()))) {
                    matchedNodes.add(node);
                }
            }
        }
        if (matchedNodes.isEmpty()) {
            return;
        }
        for (NodeType matchNode : matchedNodes) {
            NodeDataElement nodeElement = DatalineageFactory.eINSTANCE.createNodeDataElement();
            nodeElement.setParameters(matchNode);
            getDataElement().addChildren(nodeElement);
        }
    }

    /**
     * Checks only the prefix and suffix. "tELTOracleMap" gives true, "tELTOracleMap_1" gives false
     * because it ends in "_1", and null gives false.
     */
    protected boolean isEltMapNode(String uniqueName) {
        if (uniqueName != null && uniqueName.startsWith("tELT") && uniqueName.endsWith("Map")) {
            return true;
        }
        return false;
    }

    /**
     *
     * get the target connection item
     */
    public ConnectionItem getTargetConnItem() {
        return this.targetConnItem;
    }

    /**
     * Replaces the target connection returned by getTargetConnItem; nothing else in this class
     * uses it.
     */
    public void setTargetConneItem(ConnectionItem targetConnItem) {
        this.targetConnItem = targetConnItem;
    }

    // the source connection item
    public ConnectionItem getSourceConnItem() {
        return this.sourceConnItem;
    }

    /**
     * Overrides the connection taken from the constructor's element. Later getElement calls and
     * the connection branch of analysis() use the new value.
     */
    public void setSourceConnItem(ConnectionItem sourceConnItem) {
        this.sourceConnItem = sourceConnItem;
    }
}
