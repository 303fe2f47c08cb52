/*
 * Builds a standalone DataNode copy of a designer Node, so its parameters can be changed without
 * touching the Node in the job. The constructor does all the work in a set order: it finds the DI
 * component by name, then copies the connections, parameter values, metadata and run flags, and
 * picks the context. It then rebuilds any mapper or match-group external node. For Input or Output
 * nodes that reuse a connection, it copies the connection node's settings in last. The dataNode
 * and previewContext fields hold the result, which callers read through getDataNode and
 * getPreviewContext.
 */
package org.talend.designer.component.preview.shadow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.talend.core.CorePlugin;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.components.IComponentsFactory;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.AbstractExternalNode;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.designer.core.model.process.DataNode;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.joblet.ui.models.JobletComponent;
import org.talend.designer.mapper.DesignerMapperService;
import org.talend.designer.mapper.MapperComponent;
import org.talend.designer.runprocess.ui.ProcessManager;

public class ViewBlockProfileDataMain {

    /**
     * Used only to log a failed clone of the mapper's external data.
     */
    private static Logger log = Logger.getLogger(ViewBlockProfileDataMain.class);

    public static final String PREVIEW = "ViewBlockProfile"; //$NON-NLS-1$

    /**
     * Stays null when the source process has no context manager, because copyContextRefrence then
     * sets nothing.
     */
    private IContext previewContext = null;

    /**
     * Created once in the constructor; every copy method after that writes into this node.
     */
    private final AbstractNode dataNode;

    /**
     * The order matters: parameters are copied before the connection-node values, so HOST, USER
     * and the rest taken from a shared connection component overwrite the values copied from the
     * node itself.
     */
    public ViewBlockProfileDataMain(Node node, IProcess process) {
        // The copy keeps the source node's unique name, because the copy methods decide what to do
        // by testing name prefixes such as "tFileOutputXML_".
        dataNode = new DataNode(cloneComponent(node.getComponent()), node.getUniqueName());

        copyConnections(dataNode, node);

        copyParamsAndMetadata(node);

        copyContextRefrence(node);

        // createExtenalNode returns null for any external node that is not a mapper or match-group
        // component, so in that case the copy gets a null external node.
        if (node.isExternalNode()) {
            dataNode.setExternalNode(createExtenalNode(node, process));
        }

        dataNode.setProcess(process);

        String uniqeName = node.getUniqueName();
        // A name such as "tMysqlInput_1" passes this test; a node named "tLogRow_1" never looks
        // for a shared connection.
        if (uniqeName != null && (uniqeName.contains("Input") || uniqeName.contains("Output"))) {
            INode connectionNode = findConnectionNodeIfExisted(node);

            // When no connection node is found, the copy keeps USE_EXISTING_CONNECTION and
            // CONNECTION as they were copied from the source.
            if (connectionNode != null) {
                copyDbConnectionParameterValues(connectionNode, dataNode);
                copyMDMConnectionParameterValues(connectionNode, dataNode);
                updateSpecificParameters(dataNode);
            }
        }
    }

    /**
     * New lists are made so that adding or removing connections on the copy does not change the
     * source node's lists; the IConnection objects inside are still the same ones.
     */
    private void copyConnections(AbstractNode targetNode, Node sourceNode) {
        List<IConnection> tempList = new ArrayList<>();
        tempList.addAll(sourceNode.getIncomingConnections());
        targetNode.setIncomingConnections(tempList);

        tempList = new ArrayList<>();
        tempList.addAll(sourceNode.getOutgoingConnections());
        targetNode.setOutgoingConnections(tempList);
    }

    /**
     * Both branches first set the new node's process and then give it a full parameter set, before
     * copying the component-specific data.
     */
    private AbstractExternalNode createExtenalNode(Node node, IProcess process) {
        if (node.getExternalNode() instanceof MapperComponent) { // must create in the dataNode's process
            MapperComponent mapperComp = new MapperComponent();
            mapperComp.setProcess(process);
            prepareCopyParameters(node, mapperComp);
            copyMapperComponent(node, mapperComp);
            return mapperComp;
        }
        if (node.getExternalNode() instanceof MatchGroupComponent) {
            AbstractExternalNode matchGroupNode = new MatchGroupComponent();
            matchGroupNode.setProcess(process);
            prepareCopyParameters(node, matchGroupNode);
            copyMatchGroupComponent(node, matchGroupNode);
            return matchGroupNode;
        }
        return null;
    }

    /**
     * The parameters are made new from the component definition for the target node, not copied
     * from the source, so they start at their default values.
     */
    private void prepareCopyParameters(Node node, AbstractNode targetNode) {
        // fake settings because that the mapper parameters need to be fully set
        targetNode.setElementParameters(node.getComponent().createElementParameters(targetNode));
        // The metadata list holds the source's IMetadataTable objects, not clones, so changes to a
        // table also show on the source node.
        List<IMetadataTable> metaList = new ArrayList<>();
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

    /**
     * EcoreUtil.copy makes a deep copy of the EMF data, so editing the match-group model on the
     * copy leaves the source model unchanged.
     */
    private void copyMatchGroupComponent(Node node, AbstractNode matchGroupNode) {
        matchGroupNode.getExternalNode().setExternalEmfData(
                (AbstractExternalData) EcoreUtil.copy(node.getExternalNode().getExternalEmfData()));
    }

    private void copyMapperComponent(Node node, MapperComponent mapperComp) {
        mapperComp.setProcess(node.getProcess());
        DesignerMapperService designerMapperService = new DesignerMapperService();
        // Needs at least one incoming and one outgoing connection on the source node; get(0) on an
        // empty list throws IndexOutOfBoundsException.
        designerMapperService.createAutoMappedNode(mapperComp, node.getIncomingConnections().get(0), node.getOutgoingConnections().get(0));

        // The connection lists come from the source's external node and are put into new lists,
        // replacing whatever createAutoMappedNode set.
        List<IConnection> incomingConnections = new ArrayList<>();
        incomingConnections.addAll(node.getExternalNode().getIncomingConnections());
        List<IConnection> outgoingConnections = new ArrayList<>();
        outgoingConnections.addAll(node.getExternalNode().getOutgoingConnections());
        mapperComp.setIncomingConnections(incomingConnections);
        mapperComp.setOutgoingConnections(outgoingConnections);
        // If cloning fails, the error is logged and the mapper keeps no copied external data; the
        // constructor goes on.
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
     * Looks up the DI component with the same name as the given one.
     */
    private IComponent cloneComponent(IComponent component) {
        IComponentsFactory compFac = CorePlugin.getDefault().getRepositoryService().getComponentsFactory();

        return compFac.get(component.getName(), ComponentCategory.CATEGORY_4_DI.getName());
    }

    /**
     * Only parameters found on both nodes under the same name are copied. A SERVER parameter with
     * no match on the copy is written into HOST instead. The component-specific copies run after
     * this loop, so their values replace the plain copies.
     */
    private void copyParamsAndMetadata(Node component) {
        for (IElementParameter curParam : component.getElementParameters()) {
            String name = curParam.getName();
            IElementParameter dataNodeParam = dataNode.getElementParameter(name);
            if (dataNodeParam != null) {
                dataNodeParam.setValue(curParam.getValue());
                // for table param
                if (dataNodeParam.getFieldType() == EParameterFieldType.TABLE) {
                    // Table parameters also need their list item values, or the copied rows would
                    // have no column definitions.
                    dataNodeParam.setListItemsValue(curParam.getListItemsValue());
                }

                if ("JOIN_KEY".equals(name)) { //$NON-NLS-1$
                    dataNode.addElementParameter(dataNodeParam);
                } else if ("INTABLE".equals(name)) { //$NON-NLS-1$
                    dataNodeParam.setListItemsDisplayCodeName(curParam.getListItemsDisplayCodeName());
                }
            } else if ("SERVER".equals(name)) { // workaround for server
                IElementParameter elementParameter = dataNode.getElementParameter("HOST"); //$NON-NLS-1$
                if (elementParameter != null) {
                    elementParameter.setValue(curParam.getValue());
                }
            }
        }
        doSpecificParameterCopy(component);
        doSpecificParameterCopyforOutputXml(component);
        doSpecificParameterCopyForPositional(component);

        statusCopy(component);
        // copy metadata
        dataNode.getMetadataList().clear();
        for (IMetadataTable metadataTable : component.getMetadataList()) {
            IMetadataTable orgtable = metadataTable.clone();
            // The attached connector and table name are set again on each clone, so every table
            // stays matched to the same connector as on the source.
            orgtable.setAttachedConnector(metadataTable.getAttachedConnector());
            orgtable.setTableName(metadataTable.getTableName());

            dataNode.getMetadataList().add(orgtable);
        }
    }

    /**
     * Copies the activate, start and subprocess-start flags, so the copy runs with the same
     * activation and start state as the source.
     */
    private void statusCopy(Node component) {
        dataNode.setActivate(component.isActivate());
        dataNode.setStart(component.isStart());
        dataNode.setSubProcessStart(component.isSubProcessStart());
    }

    /**
     * With more than one context, the context selected in the ProcessManager is used, and the
     * default context when none is selected. With one context or none, the default context is
     * always taken.
     */
    private void copyContextRefrence(Node component) {
        if (component.getProcess().getContextManager() != null) {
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
     * Builds the PATTERN parameter from the sizes of the positional output formats.
     * 
     * @param component
     */
    private void doSpecificParameterCopyForPositional(Node component) {
        String uniqName = component.getUniqueName();
        // For example, FORMATS rows with SIZE "10", "" and "5" build "10,5," and the last comma is
        // cut off, giving "10,5". Rows with no size are skipped. If no row has a size, PATTERN
        // keeps its copied value.
        if (uniqName.startsWith("tFileOutputPositional")) {
            IElementParameter formatsParam = component.getElementParameter("FORMATS");
            IElementParameter patternParam = dataNode.getElementParameter("PATTERN");
            String patternValue = "";
            if (formatsParam != null && patternParam != null) {
                if (formatsParam.getValue() instanceof List) {
                    List<?> values = (List<?>) formatsParam.getValue();
                    for (Object obj : values) {
                        if (obj instanceof Map) {
                            Map<?, ?> value = (Map<?, ?>) obj;
                            Object size = value.get("SIZE");
                            if (size != null && !"".equals(size)) {
                                patternValue = patternValue + size + ",";
                            }
                        }
                    }
                    if (!"".equals(patternValue)) {
                        patternValue = patternValue.substring(0, patternValue.length() - 1);
                        patternParam.setValue(patternValue);
                    }
                }
            }
        }

    }

    /**
     * Copies the XML output mapping and builds the loop query path from the root and row tags.
     * 
     * @param component
     */
    private void doSpecificParameterCopyforOutputXml(Node component) {
        String uniqName = component.getUniqueName();
        // The source's metadata table is looked up by the node's own unique name.
        if (uniqName.startsWith("tFileOutputXML_")) {
            IMetadataTable metadataTable = component.getMetadataTable(uniqName);
            List<IMetadataColumn> listColumns = metadataTable.getListColumns();
            IElementParameter elementParameter = dataNode.getElementParameter("MAPPING");
            IElementParameter outMappingParam = component.getElementParameter("MAPPING");
            if (outMappingParam != null) {
                List<Map<String, Object>> outMappingList = (List<Map<String, Object>>) outMappingParam.getValue();
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                // Each column gives one MAPPING row. Its first field is the column label. Its
                // second field is the quoted label, with "@" in front when the matching source
                // row's second field is "true". For example, column "id" marked that way gives the
                // quoted "@id". A column with no matching source row gets only its label.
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
                                        TalendTextUtils.addQuotes("@" + metadataColumn.getLabel()));
                            } else {
                                hashMap.put(elementParameter.getListItemsDisplayCodeName()[1],
                                        TalendTextUtils.addQuotes(metadataColumn.getLabel()));
                            }
                        }
                    }
                    list.add(hashMap);
                }
                if (elementParameter != null) {
                    elementParameter.setValue(list);
                }
                // Root tags are joined with "/", then the row tag follows after "/". For
                // example, root "root" and row "row" give "/root/row", which is quoted before it
                // is stored.
                String path = "/";
                IElementParameter rootTagsParam = component.getElementParameter("ROOT_TAGS");
                IElementParameter rowTagParam = component.getElementParameter("ROW_TAG");
                if (rootTagsParam != null) {
                    List<Map<String, Object>> valuesList = (List<Map<String, Object>>) rootTagsParam.getValue();
                    // Empty root tags are skipped. Each other tag is added after a "/", so root
                    // tags "a", "" and "b" give "/a/b".
                    for (Map<String, Object> map : valuesList) {
                        String value = (String) map.get(rootTagsParam.getListItemsDisplayCodeName()[0]);
                        if (!"".equals(value)) {
                            value = TalendTextUtils.removeQuotes(value);
                            path = path.endsWith("/") ? path + value : path + "/" + value;
                        }
                    }
                } else {
                    // With no ROOT_TAGS parameter, the path starts as "/root".
                    path = path + "root";
                }
                // The row tag is always added after a "/", even when its value is empty, in which
                // case the path ends with "/".
                if (rowTagParam != null) {
                    String value = (String) rowTagParam.getValue();
                    value = TalendTextUtils.removeQuotes(value);
                    path = path + "/";
                    path = path + value;
                }
                IElementParameter loopQueryParam = dataNode.getElementParameter("LOOP_QUERY");
                if (loopQueryParam != null) {
                    loopQueryParam.setValue(TalendTextUtils.addQuotes(path));
                }
            }
        }
    }

    /**
     * Sets the sheet parameters of excel components.
     * 
     * @param component
     */
    private void doSpecificParameterCopy(Node component) {
        String uniqName = component.getUniqueName();
        // The test ignores case, so "tFileInputExcel_1" and "tFileOutputEXCEL_2" both pass. The
        // SHEETNAME value is read from the source node, not from the copy.
        if (uniqName.toLowerCase().contains("excel")) {
            IElementParameter dataNodeSheetNameParam = component.getElementParameter("SHEETNAME");
            // A missing SHEETNAME parameter means all sheets are read. Otherwise the single named
            // sheet becomes the only SHEETLIST entry. ALL_SHEETS and SHEETLIST are set only when
            // the copy has those parameters.
            IElementParameter allSheetsParam = dataNode.getElementParameter("ALL_SHEETS");
            if (dataNodeSheetNameParam == null) {
                if (allSheetsParam != null) {
                    allSheetsParam.setValue(true);
                }
            } else {
                if (allSheetsParam != null) {
                    allSheetsParam.setValue(false);
                }
                IElementParameter sheetListParam = dataNode.getElementParameter("SHEETLIST");
                List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("SHEETNAME", dataNodeSheetNameParam.getValue());
                maps.add(map);
                if (sheetListParam != null) {
                    sheetListParam.setValue(maps);
                }
            }

        }
    }

    /**
     * Returns the context chosen by copyContextRefrence, or null when the source process has no
     * context manager.
     */
    public IContext getPreviewContext() {
        return previewContext;
    }

    public void setPreviewContext(IContext previewContext) {
        this.previewContext = previewContext;
    }

    /**
     * Returns null unless USE_EXISTING_CONNECTION is true and a node is found whose unique name
     * equals the CONNECTION value. The search first looks at the process's graphical nodes, then
     * at the generating nodes inside each joblet.
     */
    private INode findConnectionNodeIfExisted(Node node) {
        IElementParameter param = node.getElementParameter("USE_EXISTING_CONNECTION");
        boolean useEC = false;
        if (param != null) {
            useEC = (Boolean) param.getValue();
        }
        if (!useEC) {
            return null;
        }

        String connectNodeName = null;
        IElementParameter connectionComponentName = node.getElementParameter("CONNECTION");
        if (connectionComponentName != null) {
            connectNodeName = (String) connectionComponentName.getValue();
            // Without a process there are no nodes to search.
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
                        // A direct name match on a graphical node is returned before that node's
                        // joblet contents are searched.
                        if (connectNodeName.equals(uniqename)) {
                            return (Node) n;
                        }
                        if (((Node) n).getComponent() instanceof JobletComponent) {

                            JobletComponent jobletComponent = (JobletComponent) (((Node) n).getComponent());

                            org.talend.designer.core.ui.editor.process.Process process = (org.talend.designer.core.ui.editor.process.Process) jobletComponent.getProcess();
                            List<? extends INode> generatingNodes = process.getGeneratingNodes();
                            for (Object dataNodex : generatingNodes) {
                                if(dataNodex instanceof DataNode){

                                    // nodes inside a joblet are named <joblet>_<node>
                                    StringBuilder dataNodeUniqueNameSb = new StringBuilder();
                                    // For example, joblet node "Joblet_1" holding
                                    // "tMysqlConnection_1" matches a CONNECTION value of
                                    // "Joblet_1_tMysqlConnection_1".
                                    dataNodeUniqueNameSb.append(uniqename).append("_");
                                    dataNodeUniqueNameSb.append(((DataNode) dataNodex).getUniqueName());
                                    String dataNodeUniqueName =  dataNodeUniqueNameSb.toString();
                                    if(StringUtils.equals(dataNodeUniqueName,connectNodeName)){
                                        return (DataNode)dataNodex;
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

    /**
     * Does nothing when either node lacks the parameter. Otherwise the target gets the same value
     * object the source holds.
     */
    private void copyTextParameter(final INode from, final AbstractNode to, final String paramName) {
        IElementParameter tparam = to.getElementParameter(paramName);
        IElementParameter fparam = from.getElementParameter(paramName);
        if (tparam == null || fparam == null) {
            return;
        }
        tparam.setValue(fparam.getValue());
    }

    /**
     * Each setting is copied on its own, so a connection component that has only some of these
     * parameters still passes on those it has.
     */
    private void copyDbConnectionParameterValues(INode from, AbstractNode to) {
        copyTextParameter(from, to, "HOST");
        copyTextParameter(from, to, "USER");
        copyTextParameter(from, to, "PASS");
        copyTextParameter(from, to, "PORT");
        copyTextParameter(from, to, "DBNAME");

        copyTextParameter(from, to, "PROPERTIES");

        copyTextParameter(from, to, "SCHEMA_DB");
        copyTextParameter(from, to, "DB_VERSION");
        copyTextParameter(from, to, "JDBC_URL");
    }

    /**
     * Copies the MDM server address and login in the same way, by name.
     */
    private void copyMDMConnectionParameterValues(INode from, AbstractNode to) {

        copyTextParameter(from, to, "MDMURL");

        copyTextParameter(from, to, "USERNAME");
        copyTextParameter(from, to, "PASSWORD");

    }

    /**
     * LOG_LEVEL is set to "0" only when the component name starts with tRedshiftInput and the
     * unique name starts with tRedshiftOutput.
     */
    private void updateSpecificParameters(final AbstractNode node) {
        String componentName = node.getComponentName();
        String uniqueName = node.getUniqueName();
        if (componentName.startsWith("tRedshiftInput")) {
            if (uniqueName.startsWith("tRedshiftOutput")) {
                IElementParameter param = node.getElementParameter("LOG_LEVEL");
                if (param != null) {
                    param.setValue("0");
                }
            }
        }
        // Turns off the shared-connection flag and clears its target, because the copy now holds
        // its own connection settings copied from the connection node.
        IElementParameter param = node.getElementParameter("USE_EXISTING_CONNECTION");
        if (param != null) {
            param.setValue(Boolean.FALSE);
        }
        IElementParameter param1 = node.getElementParameter("CONNECTION");
        if (param1 != null) {
            param1.setValue(null);
        }
    }

}
