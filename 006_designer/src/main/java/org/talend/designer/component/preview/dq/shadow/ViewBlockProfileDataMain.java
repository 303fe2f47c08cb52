/*
 * Builds a detached copy of a designer node for data preview: a DataNode on the DI component of
 * the same name, with the source node's connections, parameter values, metadata, status flags and
 * a preview context copied in. The constructor drives the whole sequence, and the private helpers
 * each fill one part of the shared dataNode field, with component-specific fixes for positional
 * and XML file outputs and Excel nodes. For external nodes a TDQ component or a mapper copy is
 * attached. For nodes named as inputs or outputs, connection settings come either from a
 * referenced DB connection node or from generic component properties.
 */
package org.talend.designer.component.preview.dq.shadow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.talend.core.CorePlugin;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.ITDQComponentService;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.components.IComponentsFactory;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.daikon.NamedThing;
import org.talend.daikon.properties.Properties;
import org.talend.daikon.properties.property.StringProperty;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.model.process.DataNode;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.joblet.ui.models.JobletComponent;
import org.talend.designer.mapper.DesignerMapperService;
import org.talend.designer.mapper.MapperComponent;
import org.talend.designer.runprocess.ui.ProcessManager;

public class ViewBlockProfileDataMain {

    private static Logger log = Logger.getLogger(ViewBlockProfileDataMain.class);

    public static final String PREVIEW = "ViewBlockProfile";

    /**
     * Name of a flag parameter that is added to the data node when the source node has it but the
     * data node's component does not define it.
     */
    public static final String check_preview_parameter = "check_can_preview";

    /**
     * Stays null when the source process has no context manager.
     */
    private IContext previewContext = null;

    /**
     * Built once in the constructor and then filled in place by the copy helpers; getDataNode
     * returns this same instance.
     */
    private final AbstractNode dataNode;

    public ViewBlockProfileDataMain(Node node, IProcess process) {
        // The component is looked up by the source component's name in the DI category, and the
        // unique name is kept so that name-based lookups and checks match the source.
        dataNode = new DataNode(cloneComponent((IComponent) node.getComponent()), node.getUniqueName());
        // set the connection before set the external emf data
        copyConnections(dataNode, node);
        copyParamsAndMetadata(node);
        copyContextRefrence(node);
        if (node.isExternalNode()) {
            // The external node gets freshly created parameters from the component rather than the
            // data node's copied ones, and it is tied to the preview process passed in.
            dataNode.setExternalNode(createExtenalNode(node, process));
        }
        dataNode.setProcess(process);
        String uniqeName = node.getUniqueName();
        // The unique name alone decides this branch, e.g. tMysqlInput_1 qualifies. When an
        // existing connection node is found, it supplies the DB values and the data node's own
        // connection references are reset; otherwise a generic connection is tried. Other nodes
        // keep only the copied parameters.
        if (uniqeName != null && (uniqeName.contains("Input") || uniqeName.contains("Output"))) {
            INode connectionNode = findConnectionNodeIfExisted(node);
            if (connectionNode != null) {
                copyDbConnectionParameterValues(connectionNode, dataNode);
                updateSpecificParameters(dataNode);
            } else {
                updateGenericConnection(node);
            }
        }
    }
    
    /**
     * Finds a node by unique name among the graphical nodes. Each node's own name is checked
     * first, then, for a joblet node, the nodes its joblet process generates, matched as
     * jobletName_innerName: joblet Joblet_1 containing tDBConnection_1 matches
     * Joblet_1_tDBConnection_1. A null process, a null node list or no match gives null.
     */
    private INode getNodeFromProcess(IProcess process, String nodeName) {
        if (process == null) {
            return null;
        }
        List<? extends INode> nodes = process.getGraphicalNodes();
        if (nodes == null) {
            return null;
        }
        for (INode node : nodes) {
            if (node instanceof Node) {
                String uniqueName = ((Node) node).getUniqueName();
                if (uniqueName == null) {
                    continue;
                }
                if (nodeName.equals(uniqueName)) {
                    return node;
                }
                if (((Node) node).getComponent() instanceof JobletComponent) {
                    JobletComponent jobletComponent = (JobletComponent) ((Node) node).getComponent();
                    List<? extends INode> generatingNodes = ((org.talend.designer.core.ui.editor.process.Process) jobletComponent
                            .getProcess()).getGeneratingNodes();
                    for (Object dataNode : generatingNodes) {
                        if (dataNode instanceof DataNode) {
                            String dataNodeUniqueName = uniqueName + "_" + ((DataNode) dataNode).getUniqueName(); //$NON-NLS-1$
                            if (StringUtils.equals(dataNodeUniqueName, nodeName)) {
                                return (DataNode) dataNode;
                            }
                        }
                    }
                }

            }
        }
        return null;
    }
    
    private void updateGenericConnection(Node node) {
        // Only nodes whose component properties hold a "connection" properties object take part;
        // all others return without change.
        if ((node.getComponentProperties() == null) || (node.getComponentProperties().getProperties("connection") == null)) {
            return;
        }
        // get connection info
        Properties refComponent =
                ((Properties) node.getComponentProperties().getProperties("connection").getProperties("referencedComponent"));
        if(refComponent == null){
            return;
        }
        INode genericConnectionNode = null;
        // The referenced connection component is identified by the stored value of
        // componentInstanceId, which is used as a unique name for getNodeFromProcess.
        NamedThing componentInstanceId = refComponent.getProperty("componentInstanceId");
        if ((Object) componentInstanceId instanceof StringProperty) {
            Object connectNodeName = ((StringProperty) (Object) componentInstanceId).getStoredValue();
            if (connectNodeName != null) {
                genericConnectionNode = getNodeFromProcess(node.getProcess(), connectNodeName.toString());
            }
        }
        // The referenced node only gates the copy: once it is found, every component property
        // value is taken from the source node itself, not from the connection node.
        if (genericConnectionNode == null) {
            return;
        }
        dataNode.getComponentProperties().copyValuesFrom(node.getComponentProperties());
    }

    private void copyConnections(AbstractNode targetNode, Node sourceNode) {
        // Fresh lists are given to the target, so adding or removing connections on one node does
        // not change the other's list; the connection objects themselves are shared.
        List<IConnection> tempList = new ArrayList<IConnection>();
        tempList.addAll(sourceNode.getIncomingConnections());
        targetNode.setIncomingConnections(tempList);
        tempList = new ArrayList<IConnection>();
        tempList.addAll(sourceNode.getOutgoingConnections());
        targetNode.setOutgoingConnections(tempList);
    }

    private IExternalNode createExtenalNode(Node node, IProcess process) {
        ITDQComponentService tdqComponentService = null;
        // The TDQ service is optional; without it, only the mapper branch can produce an external
        // node.
        if (GlobalServiceRegister.getDefault().isServiceRegistered(ITDQComponentService.class)) {
            tdqComponentService = (ITDQComponentService) GlobalServiceRegister.getDefault().getService(
                    ITDQComponentService.class);
        }
        // A TDQ external component never falls through to the mapper branch: if the service
        // creates nothing, or something that is not an AbstractNode, the result is null.
        if (tdqComponentService != null && tdqComponentService.isTDQExternalComponent(node.getComponent().getName())) {
            IExternalNode externalNode = tdqComponentService.createExternalComponent(node);
            if (externalNode != null && externalNode instanceof AbstractNode) {
                externalNode.setProcess(process);
                prepareCopyParameters(node, (AbstractNode) externalNode);
                copyMatchGroupComponent(node, (AbstractNode) externalNode);
                return externalNode;
            }
            return null;
        }
        if (node.getExternalNode() instanceof MapperComponent) {
            MapperComponent mapperComp = new MapperComponent();
            mapperComp.setProcess(process);
            prepareCopyParameters(node, mapperComp);
            copyMapperComponent(node, mapperComp);
            return mapperComp;
        }
        // Any other kind of external node gives null, so the data node is left without an external
        // node.
        return null;
    }

    private void prepareCopyParameters(Node node, AbstractNode targetNode) {
        // Parameters are created fresh from the source component, so they start at the component
        // defaults; the metadata list is a new list that holds the source's own table objects.
        targetNode.setElementParameters(node.getComponent().createElementParameters(targetNode));
        List<IMetadataTable> metaList = new ArrayList<IMetadataTable>();
        targetNode.setMetadataList(metaList);
        metaList.addAll(node.getMetadataList());
        targetNode.setMetadataList(metaList);
        targetNode.setComponentName(node.getComponent().getName());
        targetNode.setComponent(node.getComponent());
        targetNode.setListConnector(node.getComponent().createConnectors(targetNode));
        targetNode.setUniqueName(node.getUniqueName());
        targetNode.setHasConditionalOutputs(node.getComponent().hasConditionalOutputs());
        targetNode.setIsMultiplyingOutputs(node.getComponent().isMultiplyingOutputs());
    }

    private void copyMatchGroupComponent(Node node, AbstractNode matchGroupNode) {
        // EcoreUtil.copy makes a deep copy, so editing the preview's match rules leaves the source
        // node's EMF data untouched.
        matchGroupNode.getExternalNode().setExternalEmfData((AbstractExternalData) EcoreUtil
                .copy(node.getExternalNode().getExternalEmfData()));
    }

    private void copyMapperComponent(Node node, MapperComponent mapperComp) {
        // This replaces the process that createExtenalNode set just before with the source node's
        // own process.
        mapperComp.setProcess(node.getProcess());
        DesignerMapperService designerMapperService = new DesignerMapperService();
        // The source node needs at least one incoming and one outgoing connection, because index 0
        // of each list is read; an empty list throws IndexOutOfBoundsException.
        designerMapperService.createAutoMappedNode(mapperComp, (IConnection) node.getIncomingConnections().get(0),
                (IConnection) node.getOutgoingConnections().get(0));// copy map
                                                  // expression.
        List<IConnection> incomingConnections = new ArrayList<IConnection>();
        incomingConnections.addAll(node.getExternalNode().getIncomingConnections());
        List<IConnection> outgoingConnections = new ArrayList<IConnection>();
        outgoingConnections.addAll(node.getExternalNode().getOutgoingConnections());
        mapperComp.setIncomingConnections(incomingConnections);
        mapperComp.setOutgoingConnections(outgoingConnections);
        // If cloning fails, the error is logged and the mapper's external data is not replaced by
        // the source's clone.
        try {
            mapperComp.setExternalData(node.getExternalData().clone());
        } catch (CloneNotSupportedException e) {
            log.error(e);
        }
    }

    public AbstractNode getDataNode() {
        return dataNode;
    }

    /**
     * Looks up the DI component with the same name as the given component.
     * 
     * @param component
     * @return
     */
    private IComponent cloneComponent(IComponent component) {
        // Nothing is copied here: the factory's component registered under the same name in the DI
        // category is returned, and the data node is built on it.
        IComponentsFactory compFac = CorePlugin.getDefault().getRepositoryService().getComponentsFactory();
        return compFac.get(component.getName(), ComponentCategory.CATEGORY_4_DI.getName());
    }

    /**
     * Copies the parameters, status and metadata of the source node to the data node.
     */
    private void copyParamsAndMetadata(Node component) {
        // Values go only into parameters that the data node's component defines. TABLE parameters
        // also get the source's list items, and INTABLE also gets the source's display code names.
        for (IElementParameter curParam : component.getElementParameters()) {
            String name = curParam.getName();
            IElementParameter dataNodeParam = dataNode.getElementParameter(name);
            if (dataNodeParam != null) {
                dataNodeParam.setValue(curParam.getValue());
                if (dataNodeParam.getFieldType() == EParameterFieldType.TABLE) {
                    dataNodeParam.setListItemsValue(curParam.getListItemsValue());
                }
                if ("JOIN_KEY".equals(name)) {
                    dataNode.addElementParameter(dataNodeParam);
                } else if ("INTABLE".equals(name)) {
                    dataNodeParam.setListItemsDisplayCodeName(curParam.getListItemsDisplayCodeName());
                }
            } else {
                // A source SERVER parameter with no counterpart on the data node feeds the data
                // node's HOST, if it has one.
                if ("SERVER".equals(name)) {// for db or other type's Connection
                    IElementParameter elementParameter = dataNode.getElementParameter("HOST");
                    if (elementParameter != null) {
                        elementParameter.setValue(curParam.getValue());
                    }
                }
                // Added as a new parameter because the data node's component does not define it;
                // the source value is copied as is.
                if (check_preview_parameter.equals(name)) {
                    // copy the check flag first, it can indicate this can be preview.
                    ElementParameter checkFlag = new ElementParameter(dataNode);
                    checkFlag.setName(check_preview_parameter);
                    checkFlag.setValue(curParam.getValue());
                    dataNode.addElementParameter(checkFlag);
                }
            }

        }
        // These component-specific steps run after the generic copy, so the values they set
        // (PATTERN, MAPPING, LOOP_QUERY, ALL_SHEETS, SHEETLIST) replace whatever the loop above
        // copied.
        doSpecificParameterCopy(component);

        doSpecificParameterCopyforOutputXml(component);

        doSpecificParameterCopyForPositional(component);

        statusCopy(component);

        // The data node's existing tables are dropped and replaced by clones of the source's
        // tables, with the connector and table name set again on each clone.
        dataNode.getMetadataList().clear();
        for (IMetadataTable metadataTable : component.getMetadataList()) {
            IMetadataTable orgtable;
            orgtable = metadataTable.clone();
            orgtable.setAttachedConnector(metadataTable.getAttachedConnector());
            orgtable.setTableName(metadataTable.getTableName());
            dataNode.getMetadataList().add(orgtable);
        }
    }

    private void statusCopy(Node component) {
        dataNode.setActivate(component.isActivate());
        dataNode.setStart(component.isStart());
        dataNode.setSubProcessStart(component.isSubProcessStart());
    }

    private void copyContextRefrence(Node component) {
        if (component.getProcess().getContextManager() != null) {
            // With several contexts, the context selected in ProcessManager wins, falling back to
            // the default when none is selected; with one context, the default is always used.
            if (component.getProcess().getContextManager().getListContext().size() > 1) {
                IContext selectContext = ProcessManager.getInstance().getSelectContext();
                if (selectContext == null) {
                    selectContext = component.getProcess().getContextManager().getDefaultContext();
                }
                setPreviewContext(selectContext);
            } else {
                setPreviewContext(component.getProcess().getContextManager().getDefaultContext());
            }
        }
    }

    /**
     * Add some specific parameter copy for tFileOutputPositional.
     * 
     * @param component : source node
     */
    private void doSpecificParameterCopyForPositional(Node component) {
        // The unique name must be non-null. For example, FORMATS rows with SIZE 10, empty and 5
        // build "10,5,", and the trailing comma is cut to give PATTERN "10,5". Rows without a
        // usable SIZE are skipped, and if no row has one, PATTERN keeps its copied value.
        String uniqName = component.getUniqueName();
        if (uniqName.startsWith("tFileOutputPositional")) {
            IElementParameter formatsParam = component.getElementParameter("FORMATS");
            IElementParameter patternParam = dataNode.getElementParameter("PATTERN");
            String patternValue = "";//$NON-NLS-1$
            if (formatsParam != null && patternParam != null && formatsParam.getValue() instanceof List) {
                List values = (List) formatsParam.getValue();
                for (Object obj : values) {
                    if (obj instanceof Map) {
                        Map value = (Map) obj;
                        Object size = value.get("SIZE");
                        if (size != null && !"".equals(size)) {//$NON-NLS-1$
                            patternValue += size + ","; //$NON-NLS-1$
                        }
                    }
                }
                if (!"".equals(patternValue)) {//$NON-NLS-1$
                    patternValue = patternValue.substring(0, patternValue.length() - 1);
                    patternParam.setValue(patternValue);
                }
            }
        }
    }

    /**
     * Add some specific parameter copy for tFileOutputXML.
     * 
     * @param component : source node
     */
    private void doSpecificParameterCopyforOutputXml(Node component) {
        String uniqName = component.getUniqueName();
        // Rebuilds the data node's MAPPING from the schema, one row per column of the metadata
        // table named after the node. The label goes in the first code column. When a source
        // mapping row has that label, the second column gets the quoted label, prefixed with @ if
        // that row's second value is true, so an attribute column id gets the quoted form of @id.
        if (uniqName.startsWith("tFileOutputXML_")) {//$NON-NLS-1$
            IMetadataTable metadataTable = component.getMetadataTable(uniqName);
            List<IMetadataColumn> listColumns = metadataTable.getListColumns();
            IElementParameter elementParameter = dataNode.getElementParameter("MAPPING");//$NON-NLS-1$
            IElementParameter outMappingParam = component.getElementParameter("MAPPING");//$NON-NLS-1$
            if (outMappingParam != null) {
                List<Map<String, Object>> outMappingList = (List<Map<String, Object>>) outMappingParam.getValue();
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (int i = 0; i < listColumns.size(); i++) {
                    Map<String, String> hashMap = new HashMap<String, String>();
                    IMetadataColumn metadataColumn = listColumns.get(i);
                    hashMap.put(elementParameter.getListItemsDisplayCodeName()[0], metadataColumn.getLabel());
                    for (Map<String, Object> mappingMap : outMappingList) {
                        String value = (String) mappingMap.get(outMappingParam.getListItemsDisplayCodeName()[0]);
                        if (metadataColumn.getLabel().equals(value)) {
                            Object asAtribute = mappingMap.get(outMappingParam.getListItemsDisplayCodeName()[1]);
                            if (asAtribute.toString().equals("true")) {
                                hashMap.put(elementParameter.getListItemsDisplayCodeName()[1],
                                        TalendTextUtils.addQuotes("@" + metadataColumn.getLabel()));//$NON-NLS-1$
                            } else {
                                hashMap.put(elementParameter.getListItemsDisplayCodeName()[1],
                                        TalendTextUtils.addQuotes(metadataColumn.getLabel()));//$NON-NLS-1$
                            }
                        }
                    }
                    list.add(hashMap);
                }
                if (elementParameter != null) {
                    elementParameter.setValue(list);
                }
                // Root tag values are joined with "/", so tags "a" and "b" give "/a/b".
                // Row tag "row" then gives "/a/b/row", and the whole path is quoted.
                String path = "/";//$NON-NLS-1$
                IElementParameter rootTagsParam = component.getElementParameter("ROOT_TAGS");//$NON-NLS-1$
                IElementParameter rowTagParam = component.getElementParameter("ROW_TAG");//$NON-NLS-1$
                // Tags that are empty strings are skipped.
                if (rootTagsParam != null) {
                    List<Map<String, Object>> valuesList = (List<Map<String, Object>>) rootTagsParam.getValue();
                    for (Map<String, Object> map : valuesList) {
                        String value = (String) map.get(rootTagsParam.getListItemsDisplayCodeName()[0]);
                        if (!"".equals(value)) {//$NON-NLS-1$
                            value = TalendTextUtils.removeQuotes(value);
                            path += path.endsWith("/") ? value : "/" + value;//$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                } else {
                    // Without a ROOT_TAGS parameter, the path becomes /root.
                    path += "root";//$NON-NLS-1$
                }
                // The row tag is appended after a slash, so with no ROOT_TAGS and row tag row the
                // path is /root/row.
                if (rowTagParam != null) {
                    String value = (String) rowTagParam.getValue();
                    value = TalendTextUtils.removeQuotes(value);
                    path += "/";//$NON-NLS-1$
                    path += value;
                }
                // LOOP_QUERY receives the quoted path; if the data node has no such parameter, the
                // computed path is not used.
                IElementParameter loopQueryParam = dataNode.getElementParameter("LOOP_QUERY");//$NON-NLS-1$
                if (loopQueryParam != null) {
                    loopQueryParam.setValue(TalendTextUtils.addQuotes(path));
                }
            }
        }
    }

    private void doSpecificParameterCopy(Node component) {
        String uniqName = component.getUniqueName();
        // Applies to any node whose unique name contains "excel" in any letter case.
        if (uniqName.toLowerCase().contains("excel")) {//$NON-NLS-1$
            IElementParameter dataNodeSheetNameParam = component.getElementParameter("SHEETNAME");//$NON-NLS-1$
            IElementParameter allSheetsParam = dataNode.getElementParameter("ALL_SHEETS"); //$NON-NLS-1$
            // Whether the source has a SHEETNAME parameter, not its value, decides between reading
            // all sheets and a one-row SHEETLIST holding that sheet name.
            if (dataNodeSheetNameParam == null) {
                // set the ALL_SHEETS is true
                if (allSheetsParam != null) {
                    allSheetsParam.setValue(true);
                }
            } else {
                // set the ALL_SHEETS is false
                if (allSheetsParam != null) {
                    allSheetsParam.setValue(false);
                }

                // convert sheet name to sheet list
                IElementParameter sheetListParam = dataNode.getElementParameter("SHEETLIST");//$NON-NLS-1$
                List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("SHEETNAME", dataNodeSheetNameParam.getValue());//$NON-NLS-1$
                maps.add(map);
                if (sheetListParam != null) {
                    sheetListParam.setValue(maps);
                }
            }
        }
    }

    /**
     * Getter for previewContext.
     * 
     * @return the previewContext
     */
    public IContext getPreviewContext() {
        return this.previewContext;
    }

    /**
     * Sets the previewContext.
     * 
     * @param previewContext the previewContext to set
     */
    public void setPreviewContext(IContext previewContext) {
        this.previewContext = previewContext;
    }

    private INode findConnectionNodeIfExisted(Node node) {
        // The flag value is cast to Boolean, so the parameter must hold a Boolean. Without the
        // parameter, or when it is false, no connection node is looked up.
        IElementParameter param = (IElementParameter) node.getElementParameter("USE_EXISTING_CONNECTION"); //$NON-NLS-1$
        boolean useEC = false;
        if (param != null) {
            useEC = ((Boolean)param.getValue()).booleanValue();
        }

        if (!useEC) {
            return null;
        }

        String connectNodeName = null;
        // The CONNECTION value names the connection node, which is found the same way as in
        // getNodeFromProcess, including joblet-generated nodes named jobletName_innerName.
        IElementParameter connectionComponentName = (IElementParameter) node.getElementParameter("CONNECTION"); //$NON-NLS-1$
        if (connectionComponentName != null) {
            connectNodeName = (String) connectionComponentName.getValue();
            if (node.getProcess() == null) {
                return null;
            }
            List nodes = node.getProcess().getGraphicalNodes();
            if (nodes != null) {
                for (Object n : nodes) {
                    if (n instanceof Node) {
                        String uniqename = ((Node) n).getUniqueName();
                        if (uniqename == null) {
                            continue;
                        }
                        if (connectNodeName.equals(uniqename)) {
                            return (Node) n;
                        }
                        // for joblets
                        if (((Node) n).getComponent() instanceof JobletComponent) {
                            JobletComponent jobletComponent = (JobletComponent) ((Node) n).getComponent();
                            org.talend.designer.core.ui.editor.process.Process process = (org.talend.designer.core.ui.editor.process.Process) jobletComponent
                                    .getProcess();
                            List<? extends INode> generatingNodes = process.getGeneratingNodes();
                            for (Object dataNode : generatingNodes) {
                                if (dataNode instanceof DataNode) {
                                    String dataNodeUniqueName = uniqename + "_" + ((DataNode) dataNode).getUniqueName(); //$NON-NLS-1$
                                    if (StringUtils.equals(dataNodeUniqueName, connectNodeName)) {
                                        return (DataNode) dataNode;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private void copyTextParameter(INode from, AbstractNode to, String paramName) {
        // Copies the value reference only when both nodes define the parameter; if either side
        // lacks it, the target is left as is.
        IElementParameter tparam = to.getElementParameter(paramName);
        IElementParameter fparam = from.getElementParameter(paramName);
        if (tparam != null && fparam != null) {
            tparam.setValue(fparam.getValue());
        }
    }

    private void copyDbConnectionParameterValues(INode from, AbstractNode to) {
        // Copies the usual DB connection fields from the connection node, in any order-independent
        // way; a field that either node lacks is skipped.
        copyTextParameter(from, to, "HOST"); //$NON-NLS-1$
        copyTextParameter(from, to, "USER"); //$NON-NLS-1$
        copyTextParameter(from, to, "PASS"); //$NON-NLS-1$
        copyTextParameter(from, to, "PORT"); //$NON-NLS-1$
        copyTextParameter(from, to, "DBNAME"); //$NON-NLS-1$
        copyTextParameter(from, to, "PROPERTIES"); //$NON-NLS-1$
        copyTextParameter(from, to, "SCHEMA_DB"); //$NON-NLS-1$
        copyTextParameter(from, to, "DB_VERSION"); //$NON-NLS-1$
        copyTextParameter(from, to, "JDBC_URL"); //$NON-NLS-1$
    }

    /**
     * Resets the existing-connection parameters of the data node.
     * 
     * @param node
     */
    private void updateSpecificParameters(AbstractNode node) {
        String componentName = node.getComponentName();
        String uniqueName = node.getUniqueName();
        IElementParameter param;
        // For a data node whose component name starts with tRedshiftInput while its unique name
        // starts with tRedshiftOutput, LOG_LEVEL is set to "0".
        if (componentName.startsWith("tRedshiftInput") && uniqueName.startsWith("tRedshiftOutput")) { //$NON-NLS-1$ //$NON-NLS-2$
            param = node.getElementParameter("LOG_LEVEL"); //$NON-NLS-1$
            if (param != null) {
                param.setValue("0"); //$NON-NLS-1$
            }
        }
        // The existing-connection flag and the connection name are cleared, so the data node uses
        // the connection values copied just before rather than a reference to the connection node.
        param = node.getElementParameter("USE_EXISTING_CONNECTION"); //$NON-NLS-1$
        if (param != null) {
            param.setValue(Boolean.FALSE);
        }

        param = node.getElementParameter("CONNECTION"); //$NON-NLS-1$
        if (param != null) {
            param.setValue(null);
        }
    }

}
