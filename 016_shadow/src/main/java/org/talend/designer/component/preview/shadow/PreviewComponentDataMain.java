/*
 * Builds a detached copy of a designer node, plus a copy of its connection node when one is
 * needed, so that a small preview job can be generated and run to show the node's data. The
 * constructor does all the preparation in a fixed order: it finds the connection node, builds
 * mockConnectionNode, copies parameters and metadata into dataNode, copies connection values, and
 * resolves the preview context. The run methods then wrap dataNode, and for data previews also
 * mockConnectionNode, in a preview process and launch it with a PreviewSocketServer whose encoding
 * comes from the node. The convert method turns pipe-separated text into numbered rows kept in
 * results. The process and the server stay null until a run method has been called.
 */
package org.talend.designer.component.preview.shadow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.CorePlugin;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.IRepositoryContextService;
import org.talend.core.database.EDatabaseTypeName;
import org.talend.core.language.ECodeLanguage;
import org.talend.core.language.LanguageManager;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.EComponentType;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.components.IComponentsFactory;
import org.talend.core.model.context.ContextUtils;
import org.talend.core.model.context.JobContext;
import org.talend.core.model.context.JobContextParameter;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.database.JavaSqlFactory;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IElement;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.utils.ContextParameterUtils;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.service.ITaCoKitDependencyService;
import org.talend.daikon.NamedThing;
import org.talend.daikon.properties.Properties;
import org.talend.daikon.properties.property.StringProperty;
import org.talend.designer.componenet.preview.util.EPreviewParameterName;
import org.talend.designer.component.preview.PreviewSocketServer;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.model.process.DataNode;
import org.talend.designer.core.ui.editor.cmd.ChangeValuesFromRepository;
import org.talend.designer.core.ui.editor.cmd.QueryGuessCommand;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.utils.UpdateParameterUtils;
import org.talend.designer.joblet.ui.models.JobletComponent;
import org.talend.designer.runprocess.IProcessor;
import org.talend.designer.runprocess.ProcessorUtilities;
import org.talend.metadata.managment.utils.MetadataConnectionUtils;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.model.RepositoryNodeUtilities;

/**
 * Each instance prepares one preview; the fields set by the constructor are read later by the run
 * methods, so a run method must not be called on a partly built instance.
 */
public class PreviewComponentDataMain {

    /**
     * Used as the name of the fallback context, as the value of its single parameter, and as the
     * prefix of the process property label and id, which become "Preview_Data".
     */
    public static final String PREVIEW = "Preview"; //$NON-NLS-1$

    /**
     * The node the preview process actually executes, built from either the designer node itself
     * or a generated input node with a different component.
     */
    private AbstractNode dataNode;

    /**
     * Also set for tIcebergInput, for generic components with a referenced connection, and for
     * connection nodes that are TCK components; later steps in the constructor replace earlier
     * values, so the last matching case wins.
     */
    private AbstractNode mockConnectionNode; // for oracle repo.

    /**
     * Taken from the previewed node's process in copyContextRefrence, and handed to whichever
     * preview process is built.
     */
    private IContextManager preivewContextManager = null;

    /**
     * Stays null when no context could be chosen, in which case runPreviewProcessHelper falls back
     * to a generated context named PREVIEW.
     */
    private IContext previewContext = null;

    /**
     * Filled only by convert; each entry is one row whose first element is the 1-based row number.
     */
    private final List<List<String>> results;

    /**
     * Null until runPreviewFileContentProcess or runPreviewDataColumnProcess builds it.
     */
    private PreviewComponentDataProcess proc;

    private PreviewSocketServer previewServer;

    /**
     * Keeps the connection passed to the constructor; the constructor reassigns only its parameter
     * when it clones a context-mode connection, and copyContextRefrence reads this field.
     */
    private DatabaseConnection connection;

    /**
     * A null mockNodeName previews the node with its own component; a non-null name must be a DI
     * component that the factory knows, because the generated node is used directly. The
     * connection argument may be null, in which case the custom SSL type is detected from the
     * connection node's TYPE parameter.
     */
    public PreviewComponentDataMain(final Node node, String mockNodeName, DatabaseConnection connection) {
        this.connection = connection;

        // Returns null unless the node uses an existing connection or is a tIcebergInput, so most
        // of the connection handling below is skipped for self-contained nodes.
        INode connectionNode = findConnectionNodeIfExisted(node);
        boolean oracle = false;
        boolean isRepository = false;
        if (connection != null) {
            // make a mock connectionNode(reused newOracle Custom inputNode)if inputNode is newOracle and setting property
            // repository in preview
            oracle = MetadataConnectionUtils.isOracleCustomSupportSSL(connection);
            // In context mode the connection is replaced by a clone holding the original values,
            // taken from the default context when no context name is set and from the named
            // context otherwise.
            if (oracle && connection.isContextMode()) {
                IRepositoryContextService repContextService = CoreRuntimePlugin.getInstance().getRepositoryContextService();
                if (repContextService != null) {
                    String contextName = connection.getContextName();
                    if (contextName == null) {
                        connection = repContextService.cloneOriginalValueConnection(connection, true);
                    } else {
                        connection = repContextService.cloneOriginalValueConnection(connection, false, contextName);
                    }
                }
            }
            // The repository path is taken only when a connection was passed in and it is the
            // custom SSL type; detection through the connection node below never sets it.
            isRepository = oracle;
        } else if (connectionNode != null) {
            IElementParameter typeParameter = connectionNode.getElementParameter("TYPE"); //$NON-NLS-1$
            IElementParameter useSSLParameter = connectionNode.getElementParameter("USE_SSL"); //$NON-NLS-1$
            // Both TYPE and USE_SSL must exist on the connection node; without USE_SSL the node is
            // not treated as the custom SSL type even when TYPE matches.
            if (typeParameter != null && useSSLParameter != null) {
                oracle = EDatabaseTypeName.ORACLE_CUSTOM.getXmlName().equals(typeParameter.getValue());
            }
        }

        if (oracle) {
            // With no connection node in the job, a connection node is built from the repository
            // connection; with one, the existing node is mirrored under its own unique name.
            if (connectionNode == null) {
                if (isRepository) {
                    org.talend.designer.core.ui.editor.process.Process process = null;
                    if (node.getProcess() != null
                            && node.getProcess() instanceof org.talend.designer.core.ui.editor.process.Process) {
                        process = (org.talend.designer.core.ui.editor.process.Process) node.getProcess();
                    }

                    IComponentsFactory compFac = CorePlugin.getDefault().getRepositoryService().getComponentsFactory();
                    IComponent component = compFac.get("tOracleConnection", ComponentCategory.CATEGORY_4_DI.getName()); //$NON-NLS-1$
                    // The mock node is named tOracleConnection_1 while its parameters come from
                    // the repository; dataNode is later pointed at this name.
                    mockConnectionNode = new DataNode(component, "tOracleConnection_1");
                    // The mock node belongs to the previewed node's process, and the new real Node
                    // below is created in the same designer process so that the repository command
                    // can fill its parameters.
                    mockConnectionNode.setProcess(node.getProcess());

                    connectionNode = new org.talend.designer.core.ui.editor.nodes.Node(component, process);
                    CompoundCommand cc = new CompoundCommand();
                    ChangeValuesFromRepository command = new ChangeValuesFromRepository((IElement) connectionNode, connection,
                            "PROPERTY:" + EParameterName.PROPERTY_TYPE.getName(), //$NON-NLS-1$
                            "REPOSITORY"); //$NON-NLS-1$
                    command.ignoreContextMode(true);
                    cc.add(command);
                    // The command runs on the process command stack only when the process is a
                    // designer Process; otherwise the new Node keeps its component's default
                    // parameter values, which are then cloned below.
                    if (process != null) {
                        process.getCommandStack().execute(cc);
                    }
                }
            } else {
                mockConnectionNode = new DataNode(connectionNode.getComponent(), connectionNode.getUniqueName());
                mockConnectionNode.setProcess(node.getProcess());
            }
            // The parameters are cloned one by one so that the mock node gets its own parameter
            // objects instead of sharing the job node's list.
            if (connectionNode != null) {
                List<? extends IElementParameter> elementParameters = connectionNode.getElementParameters();
                List<IElementParameter> parameters = new ArrayList<>();
                for (IElementParameter param : elementParameters) {
                    parameters.add(param.getClone());
                }
                mockConnectionNode.setElementParameters(parameters);
                mockConnectionNode.setActivate(true);
                mockConnectionNode.setSubProcessStart(true);
            }
        } else if (connectionNode != null && isIcebergInput(node)) { // Support to preview iceberg table
            mockConnectionNode = new DataNode(connectionNode.getComponent(), connectionNode.getUniqueName());
            mockConnectionNode.setProcess(node.getProcess());

            List<? extends IElementParameter> elementParameters = connectionNode.getElementParameters();
            List<IElementParameter> parameters = new ArrayList<>();
            for (IElementParameter param : elementParameters) {
                parameters.add(param.getClone());
            }
            mockConnectionNode.setElementParameters(parameters);
            mockConnectionNode.setActivate(true);
            mockConnectionNode.setSubProcessStart(true);
        }

        // Without a mock name, dataNode keeps the node's component and unique name and receives
        // its parameters directly.
        if (mockNodeName == null) {
            dataNode = new DataNode(node.getComponent(), node.getUniqueName());
            copyParamsAndMetadata(node);
        } else {
            Node mockNode = generateCorrespondenceInputNode(node, mockNodeName);
            dataNode = new DataNode(mockNode.getComponent(), mockNode.getUniqueName());
            // For tSalesforce components that have a CONDITION parameter, the condition is
            // replaced by an empty quoted expression after the DataNode is built, but the copy in
            // the next step still writes CONDITION from the generated node.
            if (dataNode.getComponentName().startsWith("tSalesforce") && dataNode.getElementParameter("CONDITION") != null) {
                dataNode.getElementParameter("CONDITION").setValue("\"\"");
            }
            copyParamsAndMetadata(mockNode);
        }

        if (connectionNode != null) {
            // For the custom SSL type the connection values are not copied into dataNode; dataNode
            // reaches the database through mockConnectionNode instead.
            if (!oracle) {
                copyConnectionParameterValues(connectionNode, dataNode);
            }
        }

        // These run after the parameter copy so that the generic properties copied in
        // updateGenericConnection overwrite what copyParamsAndMetadata set, and either call may
        // replace mockConnectionNode.
        updateGenericConnection(node);
        updateTacokitConnection(connectionNode);

        copyContextRefrence(node);
        // Outside the custom SSL case, dataNode is detached from any shared connection; in that
        // case without the repository path, the copied CONNECTION value already names the
        // connection node, whose unique name the mock node reuses.
        if (!oracle) {
            updateSpecificParameters(dataNode);
        } else if (mockConnectionNode != null) {
            if (isRepository) {
                // Points dataNode at the mock connection, named tOracleConnection_1, so that the
                // preview job opens the connection from the repository values.
                dataNode.getElementParameter("USE_EXISTING_CONNECTION").setValue(true);
                dataNode.getElementParameter("CONNECTION").setValue(mockConnectionNode.getUniqueName());
            }
        }
        // Created last; convert is the only writer.
        results = new ArrayList<>();
    }

    /**
     * Chooses the context for the preview; each early return leaves previewContext null, so the
     * run falls back to the PREVIEW context.
     */
    private void copyContextRefrence(final Node component) {
        if (component.getProcess() != null) {
            IContextManager contextManager = component.getProcess().getContextManager();
            // The manager is stored even when it is null or has no contexts.
            this.setPreivewContextManager(contextManager);
            if (contextManager != null) {
                IContext defaultContext = contextManager.getDefaultContext();
                List<IContext> contexts = contextManager.getListContext();

                if (contexts.size() > 0) {
                    IContext selectedContext = null;
                    if (connection != null) {
                        // Prompted parameters are filled in from the report prompt cache, keyed by
                        // the connection's context name, its context id and "context." plus the
                        // parameter name; the context is cloned first so that those values do not
                        // change the job's own context.
                        Connection copyConnection = MetadataConnectionUtils.prepareConection(connection);
                        if (copyConnection == null) {
                            return;
                        }
                        // The context named by the prepared connection is looked up in the job's
                        // manager, not in the repository.
                        selectedContext = contextManager.getContext(copyConnection.getContextName()).clone();
                        for (IContextParameter param : selectedContext.getContextParameterList()) {
                            if (param != null && (param.isPromptNeeded()
                                    || ContextUtils.isPromptNeeded(contexts, param.getName()))) {
                                String value = JavaSqlFactory.getReportPromptConValueFromCache(copyConnection.getContextName(),
                                        copyConnection.getContextId(), "context." + param.getName());
                                param.setValue(value);
                            }
                        }
                    } else {
                        // Without a repository connection,
                        // MetadataConnectionUtils.promptConfirmLauch picks the context; if it
                        // returns none and prompting is needed, no context is set, otherwise the
                        // default context is used.
                        selectedContext = MetadataConnectionUtils.promptConfirmLauch(contexts, defaultContext);
                        if (selectedContext == null) {
                            if (MetadataConnectionUtils.isPromptNeeded(contexts)) {
                                return;
                            }
                            selectedContext = defaultContext;
                        }
                    }
                    this.setPreviewContext(selectedContext);
                }
            }
        }
    }

    /**
     * copy param and metadata from node
     *
     * @param component
     */

    private void copyParamsAndMetadata(final Node component) {
        // Copies the values of every parameter both nodes share, maps a few differently named
        // ones, then the file-specific parameters, and finally replaces dataNode's metadata with
        // one cloned table.
        for (IElementParameter curParam : component.getElementParameters()) {
            String name = curParam.getName();

            // For TCK components QUERY goes into configuration.dataSet.sqlQuery; if dataNode has
            // no such parameter, the loop falls through and handles QUERY like any other
            // parameter.
            if (isTacokitComponent(component.getComponent()) && name.equals("QUERY")) {
                IElementParameter param = dataNode.getElementParameter("configuration.dataSet.sqlQuery");
                if (param != null) {
                    param.setValue(curParam.getValue());
                    continue;
                }
            }

            IElementParameter dataNodeParam = dataNode.getElementParameter(name);
            if (dataNodeParam != null) {

                // PARALLELIZE is never copied: a true source value forces false on dataNode, and a
                // false source leaves dataNode's own value.
                if (name.equals(EParameterName.PARALLELIZE.getName())) {
                    if (curParam.getValue().equals(Boolean.TRUE)) {
                        dataNodeParam.setValue(Boolean.FALSE);
                    }
                } else {
                    if (isTacokitComponent(component.getComponent()) && name.equals(EParameterName.COMPONENT_NAME.getName())) {
                        // the component name parameter is not copied for TCK components
                        continue;
                    }
                    UpdateParameterUtils.deepCopy(curParam, dataNodeParam);
                }

                // TABLE parameters also take the source's list item values and, when present, its
                // display code names, on top of the deep copy.
                if (dataNodeParam.getFieldType() == EParameterFieldType.TABLE) {
                    dataNodeParam.setListItemsValue(curParam.getListItemsValue());
                    if (curParam.getListItemsDisplayCodeName() != null) {
                        dataNodeParam.setListItemsDisplayCodeName(curParam.getListItemsDisplayCodeName());
                    }
                }
                // This runs after the deep copy, so the preference always overrides the node's own
                // row count; with previewLimit 200 the value becomes "200", and with 0, a negative
                // value or no preference store it becomes "50".
                if ("MAX_ROW_COUNT".equals(name)) {
                    IPreferenceStore preferenceStore = CoreRuntimePlugin.getInstance().getCoreService().getPreferenceStore();
                    int previewLimit = 0;
                    if (preferenceStore != null) {
                        previewLimit = preferenceStore.getInt("previewLimit");
                    }
                    if (previewLimit <= 0) {
                        previewLimit = 50;
                    }
                    dataNodeParam.setValue(String.valueOf(previewLimit));
                }
            } else {
                // For parameters dataNode lacks, SERVER is written to HOST, and a MEMO_SQL QUERY
                // of a GENERIC component is written to "sql"; all others are dropped.
                if ("SERVER".equals(name)) {
                    IElementParameter elementParameter = dataNode.getElementParameter("HOST");
                    if (elementParameter != null) {
                        elementParameter.setValue(curParam.getValue());
                    }
                } else if (curParam.getFieldType().equals(EParameterFieldType.MEMO_SQL)) {
                    if ("QUERY".equals(name) && component.getComponent().getComponentType() == EComponentType.GENERIC) {
                        IElementParameter elementParameter = dataNode.getElementParameter("sql");
                        if (elementParameter != null) {
                            elementParameter.setValue(curParam.getValue());
                        }
                    }
                }
            }

        }
        // These run after the generic loop, so the values they build replace any copied values for
        // SHEETLIST, ALL_SHEETS, MAPPING, LOOP_QUERY and PATTERN.
        doSpecificParameterCopy(component);
        doSpecificParameterCopyforOutputXml(component);
        doSpecificParameterCopyForPositional(component);
        dataNode.getMetadataList().clear();
        // The source must have at least one metadata table; its first table is cloned so that
        // renaming it and changing its connector do not touch the job's metadata.
        IMetadataTable orgtable = component.getMetadataList().get(0).clone();
        if (component.getComponent().getComponentType() == EComponentType.GENERIC) {
            boolean isTacokitComponent = isTacokitComponent(component.getComponent());

            // for tkit
            if (isTacokitComponent) {
                // TCK components prefer the table attached to their FLOW connector and keep the
                // first table when there is none.
                IMetadataTable metadataFromConnector = component.getMetadataFromConnector("FLOW"); //$NON-NLS-1$
                if (metadataFromConnector != null) {
                    orgtable = metadataFromConnector.clone();
                }
                orgtable.setAttachedConnector("FLOW"); //$NON-NLS-1$
            } else {
                orgtable.setAttachedConnector("MAIN"); //$NON-NLS-1$
            }
        } else {
            orgtable.setAttachedConnector("FLOW"); //$NON-NLS-1$
        }
        // The table is named after the source node's unique name, so that table and node names
        // match in the generated job.
        if (!component.getUniqueName().equals(orgtable.getTableName())) {
            orgtable.setTableName(component.getUniqueName());
        }
        dataNode.getMetadataList().add(orgtable);
    }

    /**
     * Returns true only when the TCK dependency service is registered, returns non-null and
     * reports that a stream holding just this component has TCK components; without the service
     * every component counts as non-TCK.
     */
    private boolean isTacokitComponent(IComponent component) {
        boolean isTacokitComponent = false;
        if (GlobalServiceRegister.getDefault().isServiceRegistered(ITaCoKitDependencyService.class)) {
            ITaCoKitDependencyService tckService = GlobalServiceRegister.getDefault()
                    .getService(ITaCoKitDependencyService.class);
            if (tckService != null) {
                List<IComponent> componentList = new ArrayList<>();
                componentList.add(component);
                if (tckService.hasTaCoKitComponents(componentList.stream())) {
                    isTacokitComponent = true;
                }
            }
        }
        return isTacokitComponent;
    }

    /**
     * Builds the PATTERN parameter of the data node from the sizes of a positional output component.
     *
     * @param component
     */

    private void doSpecificParameterCopyForPositional(final Node component) {
        // Sizes are joined with commas and the trailing comma is dropped; rows without a SIZE or
        // with an empty SIZE are skipped. For sizes 5, empty and 10 the PATTERN is "5,10"; if no
        // row has a size, PATTERN keeps its copied value.
        String uniqName = component.getUniqueName();
        if (uniqName.startsWith("tFileOutputPositional")) { //$NON-NLS-1$
            IElementParameter formatsParam = component.getElementParameter("FORMATS");
            IElementParameter patternParam = dataNode.getElementParameter("PATTERN");
            String patternValue = ""; //$NON-NLS-1$
            if (formatsParam != null && patternParam != null) {
                if (formatsParam.getValue() instanceof List) {
                    List values = (List) formatsParam.getValue();
                    for (Object obj : values) {
                        if (obj instanceof Map) {
                            Map value = (Map) obj;
                            Object size = value.get("SIZE");
                            if (size != null && !"".equals(size)) {
                                patternValue = patternValue + size + ","; //$NON-NLS-1$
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
     * Builds the MAPPING and LOOP_QUERY parameters of the data node from an XML output component.
     *
     * @param component
     */
    private void doSpecificParameterCopyforOutputXml(final Node component) {
        // Every column of the metadata table named after the node gets one MAPPING row whose first
        // key holds the column label; the second key is set only when the output mapping lists
        // that label, quoted, with an "@" prefix when the output marks it as an attribute.
        String uniqName = component.getUniqueName();

        if (uniqName.startsWith("tFileOutputXML_")) { //$NON-NLS-1$
            IMetadataTable metadataTable = component.getMetadataTable(uniqName);
            List<IMetadataColumn> listColumns = metadataTable.getListColumns();

            IElementParameter elementParameter = dataNode.getElementParameter("MAPPING");
            IElementParameter outMappingParam = component.getElementParameter("MAPPING");
            if (outMappingParam != null) {
                List<Map<String, Object>> outMappingList = (List<Map<String, Object>>) outMappingParam.getValue();

                List<Map<String, String>> list = new ArrayList<>();

                for (IMetadataColumn metadataColumn : listColumns) {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put(elementParameter.getListItemsDisplayCodeName()[0], metadataColumn.getLabel());

                    for (Map<String, Object> mappingMap : outMappingList) {
                        String value = (String) mappingMap.get(outMappingParam.getListItemsDisplayCodeName()[0]);
                        if (metadataColumn.getLabel().equals(value)) {
                            Object asAtribute = mappingMap.get(outMappingParam.getListItemsDisplayCodeName()[1]);
                            // The flag is compared by its string form, so both Boolean true and
                            // the text "true" select the attribute form.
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
                // LOOP_QUERY
                String path = "/"; //$NON-NLS-1$

                IElementParameter rootTagsParam = component.getElementParameter("ROOT_TAGS");
                IElementParameter rowTagParam = component.getElementParameter("ROW_TAG");
                // The root tags are joined with "/". For example, tags "a" and "b" with
                // row tag "row" give "/a/b/row", and with no ROOT_TAGS the result is "/root/row".
                if (rootTagsParam != null) {
                    List<Map<String, Object>> valuesList = (List<Map<String, Object>>) rootTagsParam.getValue();
                    for (Map<String, Object> map : valuesList) {
                        String value = (String) map.get(rootTagsParam.getListItemsDisplayCodeName()[0]);
                        if (!"".equals(value)) {
                            value = TalendTextUtils.removeQuotes(value);
                            path = path.endsWith("/") ? path + value : path + "/" + value;
                        }
                    }
                } else {
                    path = path + "root";
                }
                if (rowTagParam != null) {
                    // The row tag has its quotes removed and is always joined with a separator;
                    // the finished path is quoted again before it is stored in LOOP_QUERY.
                    String value = (String) rowTagParam.getValue();

                    value = TalendTextUtils.removeQuotes(value);

                    path = path + "/"; //$NON-NLS-1$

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
     * if the component is tfileExecel or tFileoutpuExcel ,then need to copy the param from component to dataNode. just
     * the nodeName and uniqueName contain 'excel'.
     *
     * @param component
     */

    private void doSpecificParameterCopy(final Node component) {
        // A name such as tFileInputExcel_1 matches because the check is case-insensitive on the
        // unique name.
        String uniqName = component.getUniqueName();

        if (uniqName.toLowerCase().contains("excel")) { //$NON-NLS-1$
            IElementParameter dataNodeSheetNameParam = component.getElementParameter("SHEETNAME");
            // When the source names a sheet, dataNode reads only that sheet: ALL_SHEETS is turned
            // off and SHEETLIST becomes a single row whose SHEETNAME is the source value.
            if (dataNodeSheetNameParam != null) {
                dataNode.getElementParameter("ALL_SHEETS").setValue(false);
                IElementParameter sheetListParam = dataNode.getElementParameter("SHEETLIST");
                List<Map<String, Object>> maps = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                map.put("SHEETNAME", dataNodeSheetNameParam.getValue());
                maps.add(map);
                sheetListParam.setValue(maps);
            }
        }
    }

    /**
     * Runs only outside the custom SSL case, after the connection values have been copied into
     * dataNode.
     */
    private void updateSpecificParameters(AbstractNode node) {
        String componentName = node.getComponentName();
        String uniqueName = node.getUniqueName();
        // Matches a node whose component is tRedshiftInput while its unique name starts with
        // tRedshiftOutput, and sets LOG_LEVEL to "0" for it.
        if (componentName.startsWith("tRedshiftInput") && uniqueName.startsWith("tRedshiftOutput")) {
            IElementParameter param = node.getElementParameter("LOG_LEVEL");
            if (param != null) {
                param.setValue("0");
            }
        }
        // Every node except tIcebergInput is made to open its own connection from the copied
        // values, with the CONNECTION reference cleared; tIcebergInput keeps using
        // mockConnectionNode.
        if (!isIcebergInput(node)) {
            IElementParameter param = node.getElementParameter("USE_EXISTING_CONNECTION");
            if (param != null) {
                param.setValue(Boolean.FALSE);
            }
            param = node.getElementParameter("CONNECTION");
            if (param != null) {
                param.setValue(null);
            }
        }
    }

    /**
     * Copies database, MDM and, for TCK connection components, TCK datastore values from the
     * connection node into dataNode; each name missing on either side is skipped silently.
     */
    private void copyConnectionParameterValues(final INode from, final AbstractNode to) {
        if (from == null || to == null) {
            return;
        }
        copyDbConnectionParameterValues(from, to);
        copyMDMConnectionParameterValues(from, to);
        if (isTacokitComponent(from.getComponent())) {
            copyTacokitDbConnectionParameterValues(from, to);
        }
    }

    private void copyDbConnectionParameterValues(final INode from, final AbstractNode to) {
        copyTextParameter(from, to, EPreviewParameterName.HOST.getLabel());
        copyTextParameter(from, to, EPreviewParameterName.USER.getLabel());
        copyTextParameter(from, to, EPreviewParameterName.PASS.getLabel());
        copyTextParameter(from, to, EPreviewParameterName.PORT.getLabel());
        copyTextParameter(from, to, EPreviewParameterName.DBNAME.getLabel());
        copyTextParameter(from, to, EPreviewParameterName.PROPERTIES.getLabel());
        copyTextParameter(from, to, EPreviewParameterName.SCHEMA_DB.getLabel());
        copyTextParameter(from, to, EPreviewParameterName.DB_VERSION.getLabel());
        copyTextParameter(from, to, EPreviewParameterName.JDBC_URL.getLabel());
    }

    /**
     * Maps each configuration.X parameter of a TCK connection node to
     * configuration.dataSet.dataStore.X on the TCK input node.
     */
    private void copyTacokitDbConnectionParameterValues(final INode from, final AbstractNode to) {
        copyTextParameter(from, to, "configuration.jdbcUrl", "configuration.dataSet.dataStore.jdbcUrl");
        copyTextParameter(from, to, "configuration.port", "configuration.dataSet.dataStore.port");
        copyTextParameter(from, to, "configuration.host", "configuration.dataSet.dataStore.host");
        copyTextParameter(from, to, "configuration.userId", "configuration.dataSet.dataStore.userId");
        copyTextParameter(from, to, "configuration.password", "configuration.dataSet.dataStore.password");
        copyTextParameter(from, to, "configuration.dbMapping", "configuration.dataSet.dataStore.dbMapping");
        copyTextParameter(from, to, "configuration.useSharedDBConnection", "configuration.dataSet.dataStore.useSharedDBConnection");
        copyTextParameter(from, to, "configuration.sharedDBConnectionName",
                "configuration.dataSet.dataStore.sharedDBConnectionName");

        copyTextParameter(from, to, "configuration.useDataSource", "configuration.dataSet.dataStore.useDataSource");
        copyTextParameter(from, to, "configuration.dataSourceAlias", "configuration.dataSet.dataStore.dataSourceAlias");
        copyTextParameter(from, to, "configuration.authenticationType", "configuration.dataSet.dataStore.authenticationType");
        copyTextParameter(from, to, "configuration.useAutoCommit", "configuration.dataSet.dataStore.useAutoCommit");
        copyTextParameter(from, to, "configuration.autoCommit", "configuration.dataSet.dataStore.autoCommit");
        copyTextParameter(from, to, "configuration.enableDBType", "configuration.dataSet.dataStore.enableDBType");
        copyTextParameter(from, to, "configuration.dbType", "configuration.dataSet.dataStore.dbType");
        copyTextParameter(from, to, "configuration.jdbcClass", "configuration.dataSet.dataStore.jdbcClass");

        IElementParameter fparam = from.getElementParameter("configuration.jdbcDriver");
        IElementParameter tparam = to.getElementParameter("configuration.dataSet.dataStore.jdbcDriver");
        if (fparam == null || tparam == null) {
            return;
        }
        // A driver table is rebuilt row by row with the key renamed from
        // configuration.jdbcDriver[].path to the datastore key; rows that are not maps are
        // dropped, and the new list is set on the target before it is filled.
        if (fparam.getValue() instanceof List) {
            List fromValueList = (List) fparam.getValue();
            List<Map> toValueList = new ArrayList<>();
            tparam.setValue(toValueList);
            for (Object obj : fromValueList) {
                if (obj instanceof Map) {
                    String value = (String) ((Map) obj).get("configuration.jdbcDriver[].path");

                    Map<String, String> dataStoreMap = new HashMap<>();
                    dataStoreMap.put("configuration.dataSet.dataStore.jdbcDriver[].path", value);
                    toValueList.add(dataStoreMap);
                }
            }
        } else {
            tparam.setValue(fparam.getValue());
        }
    }

    private void copyMDMConnectionParameterValues(final INode from, final AbstractNode to) {
        copyTextParameter(from, to, EPreviewParameterName.MDMURL.getLabel());
        copyTextParameter(from, to, EPreviewParameterName.MDMUSER.getLabel());
        copyTextParameter(from, to, EPreviewParameterName.MDMPASS.getLabel());
    }

    private void copyTextParameter(final INode from, final AbstractNode to, String paramName) {
        copyTextParameter(from, to, paramName, paramName);
    }

    /**
     * Does nothing when either parameter is missing, so component pairs with different parameter
     * sets can share one list of names.
     */
    private void copyTextParameter(final INode from, final AbstractNode to, String paramNameFrom, String paramNameTo) {
        IElementParameter tparam = to.getElementParameter(paramNameTo);
        IElementParameter fparam = from.getElementParameter(paramNameFrom);
        if (tparam == null || fparam == null) {
            return;
        }
        tparam.setValue(fparam.getValue());
    }

    /**
     * The CONNECTION parameter holds the connection node's unique name, which is resolved in the
     * node's process, including nodes inside joblets.
     */
    private INode findConnectionNodeIfExisted(Node node) {
        boolean useEC = usingExistingConnection(node);

        if (!useEC) {
            return null;
        }
        IElementParameter connectionComponentName = node.getElementParameter("CONNECTION");
        if (connectionComponentName != null) {
            String connectNodeName = (String) connectionComponentName.getValue();
            return getNodeFromProcess(node.getProcess(), connectNodeName);
        }
        return null;
    }

    /**
     * For nodes other than tIcebergInput the USE_EXISTING_CONNECTION value decides, and a node
     * without that parameter counts as not using one.
     */
    private boolean usingExistingConnection(Node node) {
        boolean useEC = false;
        if (isIcebergInput(node)) {
            useEC = true; // always use existing connetion for tIcebergInput
        } else {
            IElementParameter param = node.getElementParameter("USE_EXISTING_CONNECTION");
            if (param != null) {
                useEC = (boolean) param.getValue();
            }
        }
        return useEC;
    }

    private boolean isIcebergInput(INode node) {
        IComponent component = node.getComponent();
        return component.getName().equals("tIcebergInput");
    }

    /**
     * Replaces any earlier mockConnectionNode when the connection node is a TCK component; unlike
     * the other mirrors, it takes its process from the connection node.
     */
    private void updateTacokitConnection(final INode connectionNode) {
        if (connectionNode == null) {
            return;
        }
        if (isTacokitComponent(connectionNode.getComponent())) {
            mockConnectionNode = new DataNode(connectionNode.getComponent(), connectionNode.getUniqueName());
            mockConnectionNode.setProcess(connectionNode.getProcess());
            mockConnectionNode.setActivate(true);
            mockConnectionNode.setSubProcessStart(true);
            List<? extends IElementParameter> elementParameters = connectionNode.getElementParameters();
            List<IElementParameter> parameters = new ArrayList<>();
            for (IElementParameter param : elementParameters) {
                parameters.add(param.getClone());
            }
            mockConnectionNode.setElementParameters(parameters);
        }
    }

    /**
     * Follows the generic property path connection, referencedComponent, componentInstanceId to
     * the connection node's name, and returns without changes if any link is missing or no node
     * has that name.
     */
    private void updateGenericConnection(final Node node) {
        if (node.getComponentProperties() == null || node.getComponentProperties().getProperties("connection") == null) {
            return;
        }
        Properties refComponent = node.getComponentProperties().getProperties("connection")
                .getProperties("referencedComponent");
        if (refComponent == null) {
            return;
        }
        INode genericConnectionNode = null;
        NamedThing componentInstanceId = refComponent.getProperty("componentInstanceId");
        if (componentInstanceId instanceof StringProperty) {
            Object connectNodeName = ((StringProperty) componentInstanceId).getStoredValue();
            if (connectNodeName != null) {
                genericConnectionNode = getNodeFromProcess(node.getProcess(), String.valueOf(connectNodeName));
            }
        }
        if (genericConnectionNode == null) {
            return;
        }

        // dataNode receives the previewed node's full component properties before the mock
        // connection node is built from the referenced node's properties and cloned parameters.
        dataNode.getComponentProperties().copyValuesFrom(node.getComponentProperties());

        mockConnectionNode = new DataNode(genericConnectionNode.getComponent(), genericConnectionNode.getUniqueName());
        mockConnectionNode.getComponentProperties().copyValuesFrom(genericConnectionNode.getComponentProperties());
        mockConnectionNode.setProcess(node.getProcess());
        mockConnectionNode.setActivate(true);
        mockConnectionNode.setSubProcessStart(true);
        List<? extends IElementParameter> elementParameters = genericConnectionNode.getElementParameters();
        List<IElementParameter> parameters = new ArrayList<>();
        for (IElementParameter param : elementParameters) {
            parameters.add(param.getClone());
        }
        mockConnectionNode.setElementParameters(parameters);
    }

    /**
     * Searches only the graphical nodes of the process; an exact unique-name match wins, and
     * otherwise each joblet's generating nodes are checked under their composed names.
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

            if (node instanceof org.talend.designer.core.ui.editor.nodes.Node) {
                String uniqueName = ((org.talend.designer.core.ui.editor.nodes.Node) node).getUniqueName();
                if (uniqueName == null) {
                    continue;
                }

                if (nodeName.equals(uniqueName)) {
                    return node;
                }

                // in a joblet, uniqueName format: {JobletUnique}_{InternalNodeUnique}
                if (((org.talend.designer.core.ui.editor.nodes.Node) node).getComponent() instanceof JobletComponent) {
                    JobletComponent jobletComponent = (JobletComponent) ((org.talend.designer.core.ui.editor.nodes.Node) node)
                            .getComponent();
                    List<? extends INode> generatingNodes = ((org.talend.designer.core.ui.editor.process.Process) jobletComponent
                            .getProcess()).getGeneratingNodes();
                    for (Object dataNode : generatingNodes) {
                        if (dataNode instanceof DataNode) {
                            // For a joblet named Joblet_1 holding a node named conn_1, the
                            // composed name is Joblet_1_conn_1.
                            String dataNodeUniqueName = uniqueName + "_" + ((DataNode) dataNode).getUniqueName(); //$NON-NLS-1$
                            if (org.apache.commons.lang3.StringUtils.equals(dataNodeUniqueName, nodeName)) {
                                return ((DataNode) dataNode);
                            }
                        }
                    }
                }

            }
        }
        return null;
    }

    /**
     * Data previews pass mockConnectionNode to the process, so a shared connection built by the
     * constructor is generated into the preview job.
     */
    private void getPreviewDataColumnProcess() {
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setLabel(PREVIEW + "_Data"); //$NON-NLS-1$
        property.setId(PREVIEW + "_Data"); //$NON-NLS-1$
        proc = new PreviewComponentDataProcess(property, dataNode, mockConnectionNode, this.getPreivewContextManager());
    }

    /**
     * File-content previews get no connection node; only dataNode and the context manager are
     * passed.
     */
    private void getPreviewFileContentProcess() {
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setLabel(PREVIEW + "_Data"); //$NON-NLS-1$
        property.setId(PREVIEW + "_Data"); //$NON-NLS-1$
        proc = new PreviewFileInputContentDataProcess(property, dataNode, this.getPreivewContextManager());
    }

    public PreviewComponentDataProcess getProcess() {
        return proc;
    }

    /**
     * this method is used to execute one new Process which is generated based on the data node. It will execute the data
     * node (which may be the shadow node or the component).
     *
     * @return
     */
    public Process runPreviewFileContentProcess() {
        getPreviewFileContentProcess();
        return runPreviewProcessHelper();
    }

    /**
     * Builds a fresh data preview process on each call, replacing any earlier one, and runs it.
     */
    public Process runPreviewDataColumnProcess() {
        getPreviewDataColumnProcess();
        return runPreviewProcessHelper();
    }

    @SuppressWarnings("unchecked")
    private Process runPreviewProcessHelper() {
        IContext mockContext = new JobContext(PREVIEW);
        if (isJavaProject()) {
            List<IContextParameter> params = new ArrayList<>();
            JobContextParameter contextParameter = new JobContextParameter();
            contextParameter.setContext(mockContext);

            contextParameter.setName("Default"); //$NON-NLS-1$
            contextParameter.setValue(PREVIEW);
            contextParameter.setType("String"); //$NON-NLS-1$
            params.add(contextParameter);
            mockContext.setContextParameterList(params);
        }
        IContext context = getPreviewContext() == null ? mockContext : getPreviewContext();

        IProcessor processor = ProcessorUtilities.getProcessor(proc, proc.getProperty(), context);

        try {
            // The server is created and started before the job is launched, with no timeout and
            // the node's encoding; getPreviewServer returns this instance even when the launch
            // fails.
            previewServer = new PreviewSocketServer();
            previewServer.setNeedTimeout(false);// No time out

            previewServer.setEcnoding(fetchNodeEncoding());

            previewServer.start();
            return processor.run(-1, -1, null);

        } catch (Exception e) {
            ExceptionHandler.process(e);
        }
        return null;
    }

    /**
     * Returns the ENCODING value unchanged unless a preview context is set and the value
     * references a context variable. For example, if getVariableFromCode yields enc and the
     * context has enc set to UTF-8, the result is UTF-8; if enc is absent or has no value, the
     * result is an empty string.
     */
    private String fetchNodeEncoding() {
        if (dataNode == null) {
            return null;
        }
        IElementParameter encodingParam = dataNode.getElementParameter("ENCODING"); //$NON-NLS-1$
        if (encodingParam != null) {
            String encoding = (String) encodingParam.getValue();
            if (getPreviewContext() != null && ContextParameterUtils.isContainContextParam(encoding)) {
                String variable = ContextParameterUtils.getVariableFromCode(encoding);
                if (variable != null) {
                    IContextParameter param = null;
                    for (IContextParameter contextParam : getPreviewContext().getContextParameterList()) {
                        if (contextParam.getName().equals(variable)) {
                            param = contextParam;
                            break;
                        }
                    }
                    if (param != null) {
                        String paramValue = param.getValue();
                        if (paramValue != null) {
                            return paramValue;
                        }
                    }
                    return "";//$NON-NLS-1$
                }
            }
            return encoding;

        } else {
            return null;
        }

    }

    public static boolean isJavaProject() {
        ECodeLanguage codeLanguage = LanguageManager.getCurrentLanguage();
        if (codeLanguage == ECodeLanguage.JAVA) {
            return true;
        }
        return false;
    }

    /**
     * Builds a designer Node of the named component inside a separate duplicate, inactive process
     * that holds the original process's node containers, so that the new node does not join the
     * job itself.
     */
    private Node generateCorrespondenceInputNode(Node node, String inputNodeName) {

        if (node != null && inputNodeName != null) {
            IComponentsFactory compFac = CorePlugin.getDefault().getRepositoryService().getComponentsFactory();
            IComponent component = compFac.get(inputNodeName, ComponentCategory.CATEGORY_4_DI.getName());
            if (component == null) {
                return null;
            }
            Property property = PropertiesFactory.eINSTANCE.createProperty();
            property.setId("Preview_Process");
            property.setVersion("0.1");
            org.talend.designer.core.ui.editor.process.Process duplicatedProcess = new org.talend.designer.core.ui.editor.process.Process(
                    property);

            IProcess process = node.getProcess();
            if (process != null) {
                List<? extends INode> generatingNodes = process.getGraphicalNodes();
                if (generatingNodes != null) {
                    for (INode n : generatingNodes) {
                        if (n instanceof org.talend.designer.core.ui.editor.nodes.Node) {
                            duplicatedProcess.addNodeContainer(((Node) n).getNodeContainer());
                        }
                    }
                }
            }
            duplicatedProcess.setDuplicate(true);
            duplicatedProcess.setActivate(false);
            org.talend.designer.core.ui.editor.nodes.Node res = new org.talend.designer.core.ui.editor.nodes.Node(component,
                    duplicatedProcess);
            res.setMetadataList(node.getMetadataList());

            // Parameters are cloned from the source node and replace the new component's own
            // parameters, so the new node keeps the source's settings.
            List<? extends IElementParameter> elementParameters = node.getElementParameters();
            List<IElementParameter> parameters = new ArrayList<>();
            for (IElementParameter param : elementParameters) {
                parameters.add(param.getClone());
            }
            res.setElementParameters(parameters);

            IElementParameter propertyParam = node.getElementParameterFromField(EParameterFieldType.PROPERTY_TYPE);
            // A query is guessed for repository properties only when the repository item holds a
            // database connection; for built-in properties it is guessed for every input component
            // whose name does not start with tFile.
            if (propertyParam != null
                    && propertyParam.getChildParameters().get(EParameterName.PROPERTY_TYPE.getName()).getValue().equals("REPOSITORY")) {//$NON-NLS-1$
                String propertyId = (String) propertyParam.getChildParameters()
                        .get(EParameterName.REPOSITORY_PROPERTY_TYPE.getName()).getValue();
                RepositoryNode repositoryNode = RepositoryNodeUtilities.getRepositoryNode(propertyId);
                ConnectionItem item = (ConnectionItem) repositoryNode.getObject().getProperty().getItem();
                if (item.getConnection() instanceof DatabaseConnection) {
                    setSQLQueryParameter(res);
                }
            } else if (!inputNodeName.startsWith("tFile")) { //$NON-NLS-1$
                setSQLQueryParameter(res);
            }

            return res;
        }
        return null;
    }

    /**
     * Adds a MEMO_SQL QUERY parameter in the BASIC category when the node has none, then fills it
     * by running QueryGuessCommand directly, outside any command stack, with the first metadata
     * table or null.
     */
    private void setSQLQueryParameter(org.talend.designer.core.ui.editor.nodes.Node node) {
        IElementParameter param = node.getElementParameter("QUERY");
        if (param == null) {
            IElementParameter textParam = new ElementParameter(node);
            textParam.setFieldType(EParameterFieldType.MEMO_SQL);
            textParam.setCategory(EComponentCategory.BASIC);
            textParam.setName("QUERY");
            node.addElementParameter(textParam);
        }
        IMetadataTable table = null;
        if (node.getMetadataList() != null && !node.getMetadataList().isEmpty() && node.getMetadataList().get(0) != null) {
            table = node.getMetadataList().get(0);
        }
        QueryGuessCommand command = new QueryGuessCommand(node, table);
        command.setParameters(null, DatabaseNodeHelper.getDBTableName(node), DatabaseNodeHelper.getDBTypeFromNode(node));
        command.execute();
    }

    /**
     * Splits the text into rows and columns. line separator is \n, element separator is |
     *
     * @param text
     */
    protected void convert(String text) {
        // Carriage returns are removed first, so "a|b\r\nc" gives rows ["1","a","b"] and
        // ["2","c"]. A trailing pipe adds an empty last column, trailing empty lines are dropped
        // by split, and empty text still adds one row ["1",""]. Rows from repeated calls are
        // appended and numbered from 1 again.
        text = text.replaceAll("\r", ""); //$NON-NLS-1$ //$NON-NLS-2$
        String[] rows = text.split("\n"); //$NON-NLS-1$
        for (int i = 0; i < rows.length; i++) {
            char[] cs = rows[i].toCharArray();
            List<String> cols = new ArrayList<>();
            // the first is the row number
            cols.add("" + (i + 1)); //$NON-NLS-1$
            StringBuffer col = new StringBuffer();
            for (char element : cs) {
                if (element == '|') {
                    // one column ended
                    cols.add(col.toString());
                    col = new StringBuffer();
                } else {
                    col.append(element);
                }
            }
            // the last one
            cols.add(col.toString());
            results.add(cols);
        }
    }

    /**
     * Null until a run method has been called.
     */
    public PreviewSocketServer getPreviewServer() {
        return previewServer;
    }

    /**
     * Set by the constructor from the previewed node's process; null when that node has no
     * process.
     */
    public IContextManager getPreivewContextManager() {
        return preivewContextManager;
    }

    public void setPreivewContextManager(IContextManager preivewContextManager) {
        this.preivewContextManager = preivewContextManager;
    }

    public IContext getPreviewContext() {
        return previewContext;
    }

    /**
     * Replaces the context chosen in the constructor; the value is read when the next run starts
     * and when the node encoding is resolved.
     */
    public void setPreviewContext(IContext previewContext) {
        this.previewContext = previewContext;
    }

}
