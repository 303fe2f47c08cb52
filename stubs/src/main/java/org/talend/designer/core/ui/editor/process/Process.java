// Stand-in for the studio host: the job open in the designer; it loads its nodes from the item's saved form and saves them back.
package org.talend.designer.core.ui.editor.process;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.InternalEObject;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.model.process.IGeneratingProcess;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodeProblem;
import java.util.HashMap;
import java.util.Map;
import org.eclipse.gef.commands.CommandStack;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;
import org.talend.designer.core.ICheckNodesService;
import org.talend.designer.core.ui.views.problems.Problems;

public class Process implements IProcess2, org.talend.core.ui.process.IGEFProcess {

    private Property property;

    protected List<INode> nodes = new ArrayList<>();

    protected List<RoutinesParameterType> routinesDependencies = new ArrayList<>();

    protected boolean processModified = true;

    protected IGeneratingProcess generatingProcess;

    private final List<IElementParameter> elementParameters = new ArrayList<>();

    private final List<NodeContainer> nodeContainers = new ArrayList<>();

    private String componentsType;

    private boolean duplicate;

    private boolean activate = true;

    private boolean building;

    private boolean disposed;

    private IContextManager context = defaultContexts();

    public Process(Property property) {
        this.property = property;
    }

    public Property getProperty() { return property; }

    public String getId() { return property == null ? null : property.getId(); }

    public String getName() { return property == null ? null : property.getLabel(); }

    public String getComponentsType() { return componentsType; }

    public void setComponentsType(String componentsType) { this.componentsType = componentsType; }

    public List<INode> getGraphicalNodes() { return nodes; }

    public List<INode> getNodesOfType(String componentName) {
        List<INode> result = new ArrayList<>();
        for (INode node : nodes) {
            if (node.getComponent() != null && componentName.equals(node.getComponent().getName())) {
                result.add(node);
            }
        }
        return result;
    }

    /** The generated nodes when a generated job is set, else the designed ones. */
    public List<? extends INode> getGeneratingNodes() {
        if (generatingProcess == null) {
            return nodes;
        }
        generatingProcess.buildFromGraphicalProcess(nodes);
        return generatingProcess.getNodeList();
    }

    public void addNodeContainer(NodeContainer container) {
        nodeContainers.add(container);
        if (!nodes.contains(container.getNode())) {
            nodes.add(container.getNode());
        }
        processModified = true;
    }

    public void removeNodeContainer(NodeContainer container) {
        nodeContainers.remove(container);
        INode node = container.getNode();
        nodes.remove(node);
        for (IConnection connection : new ArrayList<>(node.getIncomingConnections())) {
            connection.getSource().getOutgoingConnections().remove(connection);
        }
        for (IConnection connection : new ArrayList<>(node.getOutgoingConnections())) {
            connection.getTarget().getIncomingConnections().remove(connection);
        }
        processModified = true;
    }

    public List<NodeContainer> getNodeContainers() { return nodeContainers; }

    /** The first free "component_N" name. */
    public String generateUniqueNodeName(IComponent component) {
        int i = 1;
        while (true) {
            String candidate = component.getName() + "_" + i;
            boolean taken = false;
            for (INode node : nodes) {
                taken |= candidate.equals(node.getUniqueName());
            }
            for (NodeContainer container : nodeContainers) {
                taken |= candidate.equals(container.getNode().getUniqueName());
            }
            if (!taken) {
                return candidate;
            }
            i++;
        }
    }

    /** Builds the nodes, links, parameters and contexts (a job saved without any keeps "Default") from the item's saved job. */
    public void loadXmlFile(boolean loadScreenshots) {
        // The loadScreenshots argument is ignored in this stub, so no screenshots are read; the
        // studio's Process fills the job's screenshots from the item when it is true.
        nodes.clear();
        nodeContainers.clear();
        ProcessType processType = ((ProcessItem) property.getItem()).getProcess();
        if (processType == null) {
            return;
        }
        updateProcess(processType);
        loadProcessParameters(processType);
        if (!processType.getContext().isEmpty()) {
            setContext(new org.talend.core.model.context.LoadedContextManager(processType));
        }
        additionalProperties.putAll(property.getAdditionalProperties().map());
    }

    /** Replaces the nodes and links with those of the saved job. */
    public void updateProcess(ProcessType processType) {
        nodes.clear();
        nodeContainers.clear();
        for (NodeType nodeType : processType.getNode()) {
            IComponent component = ComponentsFactoryProvider.getInstance().get(nodeType.getComponentName(), getComponentsType());
            if (component == null) {
                continue;
            }
            Node node = new Node(component, this);
            for (ElementParameterType paramType : nodeType.getElementParameter()) {
                IElementParameter param = node.getElementParameter(paramType.getName());
                if (param == null) {
                    param = new ElementParameter(node);
                    param.setName(paramType.getName());
                    node.addElementParameter(param);
                }
                loadParameter(paramType, param);
            }
            addNodeContainer(new NodeContainer(node));
        }
        for (ConnectionType connectionType : processType.getConnection()) {
            INode source = findNode(connectionType.getSource());
            INode target = findNode(connectionType.getTarget());
            if (source != null && target != null) {
                EConnectionType type = EConnectionType.getTypeFromName(connectionType.getConnectorName());
                new Connection(source, target, type == null ? EConnectionType.FLOW_MAIN : type,
                        connectionType.getConnectorName(), null, connectionType.getLabel(), connectionType.getLabel(), false);
            }
        }
    }

    private INode findNode(String uniqueName) {
        for (INode node : nodes) {
            if (node.getUniqueName().equals(uniqueName)) {
                return node;
            }
        }
        return null;
    }

    /** The saved form of the nodes and links as they are now; each part is contained in its owner, as in the host's model. */
    public ProcessType saveXmlFile(boolean checkJoblet) throws IOException {
        ProcessType processType = TalendFileFactory.eINSTANCE.createProcessType();
        processType.setName(getName());
        for (INode node : nodes) {
            NodeType nodeType = TalendFileFactory.eINSTANCE.createNodeType();
            nodeType.setComponentName(node.getComponent().getName());
            for (IElementParameter param : node.getElementParameters()) {
                ElementParameterType paramType = saveParameter(param);
                nodeType.getElementParameter().add(paramType);
                ((InternalEObject) paramType).eBasicSetContainer((InternalEObject) nodeType, -1, null);
            }
            processType.getNode().add(nodeType);
            ((InternalEObject) nodeType).eBasicSetContainer((InternalEObject) processType, -1, null);
            for (IConnection connection : node.getOutgoingConnections()) {
                ConnectionType connectionType = TalendFileFactory.eINSTANCE.createConnectionType();
                connectionType.setLabel(connection.getName());
                connectionType.setSource(node.getUniqueName());
                connectionType.setTarget(connection.getTarget().getUniqueName());
                connectionType.setConnectorName(connection.getConnectorName());
                processType.getConnection().add(connectionType);
                ((InternalEObject) connectionType).eBasicSetContainer((InternalEObject) processType, -1, null);
            }
        }
        saveProcessParameters(processType);
        return processType;
    }

    public ProcessType getProcessTypeSnapshot() {
        try {
            return saveXmlFile(false);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public IContextManager getContextManager() { return context; }

    public void setContext(IContextManager context) { this.context = context; }

    /** A new job's contexts: one empty context, "Default". */
    private static IContextManager defaultContexts() {
        org.talend.core.model.context.JobContextManager manager = new org.talend.core.model.context.JobContextManager();
        manager.getListContext().add(new org.talend.core.model.context.JobContext("Default")); //$NON-NLS-1$
        return manager;
    }

    public List<? extends IElementParameter> getElementParameters() { return elementParameters; }

    @SuppressWarnings("unchecked")
    public void setElementParameters(List<? extends IElementParameter> parameters) {
        elementParameters.clear();
        elementParameters.addAll((List<IElementParameter>) parameters);
    }

    public IElementParameter getElementParameter(String name) {
        for (IElementParameter param : elementParameters) {
            if (param.getName().equals(name)) {
                return param;
            }
        }
        return null;
    }

    public void addElementParameter(IElementParameter param) { elementParameters.add(param); }

    /** Creates the job-level parameters; the host's own are none here. */
    public void createProcessParameters() {
    }

    /** Recomputes the subjob boxes; the canvas is not drawn here. */
    public void updateSubjobContainers() {
    }

    /** The nodes in the order the host generates them: start nodes first. */
    public List<INode> sortNodes(List<INode> nodeList) {
        List<INode> sorted = new ArrayList<>();
        for (INode node : nodeList) {
            if (node.isStart()) {
                sorted.add(node);
            }
        }
        for (INode node : nodeList) {
            if (!node.isStart()) {
                sorted.add(node);
            }
        }
        return sorted;
    }

    /**
     * The body is empty in this stub, so the routine dependency list changes only through
     * setRoutineDependencies; the studio's Process collects the routines the job uses into that
     * list here.
     */
    public void checkRoutineDependencies() {
    }

    public List<RoutinesParameterType> getRoutineDependencies() { return routinesDependencies; }

    public void setRoutineDependencies(List<RoutinesParameterType> routines) { this.routinesDependencies = routines; }

    public boolean isDuplicate() { return duplicate; }

    public void setDuplicate(boolean duplicate) { this.duplicate = duplicate; }

    public boolean isActivate() { return activate; }

    public void setActivate(boolean activate) { this.activate = activate; }

    public IGeneratingProcess getGeneratingProcess() { return generatingProcess; }

    public void setGeneratingProcess(IGeneratingProcess generatingProcess) { this.generatingProcess = generatingProcess; }

    public boolean isProcessModified() { return processModified; }

    public void setProcessModified(boolean processModified) { this.processModified = processModified; }

    public boolean isBuilding() { return building; }

    public void setBuilding(boolean building) { this.building = building; }

    public boolean isDisposed() { return disposed; }

    public void dispose() { disposed = true; }

    private final java.util.Set<String> uniqueConnectionNames = new java.util.HashSet<>();

    public boolean checkValidConnectionName(String name) {
        return !uniqueConnectionNames.contains(name);
    }

    public void addUniqueConnectionName(String name) {
        uniqueConnectionNames.add(name);
    }

    public void removeUniqueConnectionName(String name) {
        uniqueConnectionNames.remove(name);
    }

    private boolean readOnly;

    private org.talend.core.model.update.IUpdateManager updateManager;

    public void setProperty(Property property) { this.property = property; }

    @Override
    public String getVersion() { return property == null ? null : property.getVersion(); }

    @Override
    public boolean isReadOnly() { return readOnly; }

    @Override
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

    @Override
    public org.talend.core.model.update.IUpdateManager getUpdateManager() { return updateManager; }

    public void setUpdateManager(org.talend.core.model.update.IUpdateManager updateManager) { this.updateManager = updateManager; }

    /** The box of the node, made for it (the node keeps it). */
    public NodeContainer loadNodeContainer(Node node, boolean isJunitContainer) {
        // The isJunitContainer argument is ignored in this stub, and a plain NodeContainer is
        // always made; the studio's Process makes a JUnit container for the node when it is true.
        NodeContainer container = new NodeContainer(node);
        node.setNodeContainer(container);
        return container;
    }

    public String getLabel() { return getName(); }

    /** Marks as start nodes those no data flow comes into. */
    public void checkStartNodes() {
        for (INode node : nodes) {
            if (node instanceof org.talend.core.model.process.AbstractNode) {
                ((org.talend.core.model.process.AbstractNode) node).setStart(node.checkIfCanBeStart());
            }
        }
    }

    public ProcessType saveXmlFile() throws IOException {
        return saveXmlFile(false);
    }

    private final Map<Object, Object> additionalProperties = new HashMap<>();

    private final Map<String, Object> mainPropertyValues = new HashMap<>();

    private boolean needRegenerateCode;

    public Map<Object, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    /** A parameter's value; a main property (DESCRIPTION, PURPOSE...) without parameter is kept by the job. */
    @Override
    public Object getPropertyValue(String id) {
        IElementParameter parameter = getElementParameter(id);
        return parameter != null ? parameter.getValue() : mainPropertyValues.get(id);
    }

    @Override
    public void setPropertyValue(String id, Object value) {
        IElementParameter parameter = getElementParameter(id);
        if (parameter != null) {
            parameter.setValue(value);
        } else {
            mainPropertyValues.put(id, value);
        }
    }

    @Override
    public String getDescription() {
        Object value = getPropertyValue("DESCRIPTION");
        return value instanceof String ? (String) value : null;
    }

    @Override
    public void setDescription(String description) {
        setPropertyValue("DESCRIPTION", description); //$NON-NLS-1$
    }

    @Override
    public String getPurpose() {
        Object value = getPropertyValue("PURPOSE");
        return value instanceof String ? (String) value : null;
    }

    @Override
    public void setNeedRegenerateCode(boolean needRegenerateCode) {
        this.needRegenerateCode = needRegenerateCode;
    }

    public boolean isNeedRegenerateCode() {
        return needRegenerateCode;
    }

    /** Runs the registered node checks and the plug-ins' node problem rules on each node of the job, after dropping the job's old problems. */
    public void checkNodeProblems() {
        Problems.getProblemList().removeIf(p -> p.getElement() instanceof INode n && n.getProcess() == this);
        for (INode node : getGraphicalNodes()) {
            if (node instanceof Node) {
                for (IService service : GlobalServiceRegister.getDefault().getServices()) {
                    if (service instanceof ICheckNodesService) {
                        ((ICheckNodesService) service).checkNode((Node) node);
                    }
                }
                for (Object rule : studio.host.Studio.start().getExtensions("studio.host.nodeProblem")) {
                    if (((NodeProblem) rule).needsCheck((Node) node)) {
                        ((NodeProblem) rule).check((Node) node);
                    }
                }
            }
        }
    }

    public void checkProcess() {
        checkNodeProblems();
    }

    public void loadXmlFile() {
        loadXmlFile(false);
    }

    /** Fills the job from a saved job model. */
    public void loadProcessType(ProcessType processType) {
        updateProcess(processType);
    }

    private final CommandStack commandStack = new CommandStack();

    /** The command stack the job's edits are done and undone on. */
    public CommandStack getCommandStack() {
        return commandStack;
    }


    private org.eclipse.ui.IEditorPart editor;

    @Override
    public org.eclipse.ui.IEditorPart getEditor() { return editor; }

    public void setEditor(org.eclipse.ui.IEditorPart editor) { this.editor = editor; }

    /** Sets the job's parameters to the saved ones (a missing one is added). */
    protected void loadProcessParameters(ProcessType processType) {
        if (processType.getParameters() == null) {
            return;
        }
        for (ElementParameterType paramType : processType.getParameters().getElementParameter()) {
            IElementParameter param = getElementParameter(paramType.getName());
            if (param == null) {
                param = new ElementParameter(this);
                param.setName(paramType.getName());
                addElementParameter(param);
            }
            loadParameter(paramType, param);
        }
    }

    /** Sets a parameter to its saved value; a table's cells come back as rows of maps. */
    private static void loadParameter(ElementParameterType paramType, IElementParameter param) {
        if ("TABLE".equals(paramType.getField())) { //$NON-NLS-1$
            List<java.util.Map<String, Object>> rows = new ArrayList<>();
            java.util.Map<String, Object> row = null;
            for (org.talend.designer.core.model.utils.emf.talendfile.ElementValueType cell : paramType.getElementValue()) {
                if (row == null || row.containsKey(cell.getElementRef())) {
                    row = new java.util.LinkedHashMap<>();
                    rows.add(row);
                }
                row.put(cell.getElementRef(), cell.getValue());
            }
            param.setFieldType(org.talend.core.model.process.EParameterFieldType.TABLE);
            param.setValue(rows);
        } else {
            param.setValue("CHECK".equals(paramType.getField()) ? (Object) Boolean.valueOf(paramType.getValue()) //$NON-NLS-1$
                    : paramType.getValue());
        }
    }

    /** Writes the job's parameters into the saved job. */
    protected void saveProcessParameters(ProcessType processType) {
        org.talend.designer.core.model.utils.emf.talendfile.ParametersType parameters = TalendFileFactory.eINSTANCE
                .createParametersType();
        for (IElementParameter param : elementParameters) {
            parameters.getElementParameter().add(saveParameter(param));
        }
        processType.setParameters(parameters);
    }

    /** The saved form of a parameter; a list value is written as a table, cell by cell. */
    private static ElementParameterType saveParameter(IElementParameter param) {
        ElementParameterType paramType = TalendFileFactory.eINSTANCE.createElementParameterType();
        paramType.setName(param.getName());
        if (param.getValue() instanceof List) {
            paramType.setField("TABLE"); //$NON-NLS-1$
            for (Object row : (List<?>) param.getValue()) {
                for (java.util.Map.Entry<?, ?> cell : ((java.util.Map<?, ?>) row).entrySet()) {
                    org.talend.designer.core.model.utils.emf.talendfile.ElementValueType value = TalendFileFactory.eINSTANCE
                            .createElementValueType();
                    value.setElementRef(String.valueOf(cell.getKey()));
                    value.setValue(cell.getValue() == null ? null : String.valueOf(cell.getValue()));
                    paramType.getElementValue().add(value);
                }
            }
        } else {
            paramType.setField(param.getFieldType() == null ? null : param.getFieldType().name());
            paramType.setValue(param.getValue() == null ? null : String.valueOf(param.getValue()));
        }
        return paramType;
    }

    /** Gives the job the id (kept on its property). */
    public void setId(String id) {
        if (property != null) {
            property.setId(id);
        }
    }

    private final List<org.talend.designer.core.ui.editor.notes.Note> notes = new ArrayList<>();

    /** The notes on the job's canvas. */
    public List<org.talend.designer.core.ui.editor.notes.Note> getNotes() {
        return notes;
    }

    private final Map<Object, Object> screenshots = new HashMap<>();

    @Override
    public Map<Object, Object> getScreenshots() {
        return screenshots;
    }
}
