/*
 * Serves the designer's joblet requests: it answers questions about joblet nodes and their trigger
 * input and output nodes, builds joblet components for a chosen version, opens, locks and unlocks
 * joblet editors, and writes edits made in an expanded joblet container back into the stored
 * joblet process. Trigger connector lookups chain isTriggerNode, getTriggerNodeSupportConnTypes,
 * getTriggerNodeConnType and findNodeConnector, and pair connectors with trigger nodes by name.
 * saveJobletNode runs checkAddNodes, checkDeleteNodes, checkParamAndSchemaModify and
 * saveJobletContainerChangeToJobletProcess in that order. Each check works either on the process
 * of an open joblet editor or on one loaded through a new editor input, and the result is then
 * saved. No fields are kept; all state lives in nodes, components, editors and the repository
 * factory.
 */
package org.talend.designer.joblet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.EComponentType;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElement;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.INodeConnector;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.Project;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryEditorInput;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.utils.RepositoryManagerHelper;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.ui.CoreUIPlugin;
import org.talend.core.ui.IJobletProviderService;
import org.talend.core.ui.ISparkJobletProviderService;
import org.talend.core.ui.ISparkStreamingJobletProviderService;
import org.talend.core.ui.IStructuredStrJobletProviderService;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.core.ui.process.IGEFProcess;
import org.talend.core.ui.services.IDesignerCoreUIService;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.process.AbstractProcessProvider;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.MultiPageTalendEditor;
import org.talend.designer.core.ui.editor.cmd.DeleteNodeContainerCommand;
import org.talend.designer.core.ui.editor.cmd.NodesMoveCommond;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;
import org.talend.designer.core.ui.editor.jobletcontainer.AbstractJobletContainer;
import org.talend.designer.core.ui.editor.jobletcontainer.JobletUtil;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.properties.controllers.ComponentListController;
import org.talend.designer.core.ui.editor.subjobcontainer.SubjobContainerPart;
import org.talend.designer.core.ui.views.contexts.ContextsView;
import org.talend.designer.joblet.actions.MoveToJobAction;
import org.talend.designer.joblet.actions.MoveToJobletAction;
import org.talend.designer.joblet.trace.JobletTraceHelper;
import org.talend.designer.joblet.ui.editor.JobletEditorInput;
import org.talend.designer.joblet.ui.editor.JobletMultiPageTalendEditor;
import org.talend.designer.joblet.ui.models.AbstractJobletComponent;
import org.talend.designer.joblet.ui.models.JobletComponent;
import org.talend.designer.joblet.ui.models.JobletGEFProcess;
import org.talend.designer.joblet.ui.models.JobletInputOutputComponent;
import org.talend.designer.joblet.ui.models.JobletTriggerLinkComponent;
import org.talend.designer.joblet.ui.process.EJobletNodeType;
import org.talend.designer.joblet.utils.JobletComponentsUtils;
import org.talend.designer.joblet.utils.UpdateJobletUtils;
import org.talend.designer.runprocess.ItemCacheManager;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IProxyRepositoryService;

/**
 * Has no fields, so each method works only from its arguments and from global singletons such as
 * the repository factory, the service register, the component factory provider and the workbench.
 * Calls from several places therefore share no state through this object.
 */
public class JobletProviderService implements IJobletProviderService {

    /**
     * Gives true only when the node carries a JobletTriggerLinkComponent and that component lists
     * connType among its supported types. A null node or a node with any other component gives
     * false, so callers can pass any node without checking its type first.
     */
    public boolean canConnectTriggerNode(INode triggerNode, EConnectionType connType) {
        if (isTriggerNode(triggerNode)) {
            List<EConnectionType> triggerNodeConnectionType = getTriggerNodeSupportConnTypes(triggerNode);
            return triggerNodeConnectionType.contains(connType);
        }
        return false;
    }

    /**
     * Reads the supported types straight from the trigger component. A node that is not a trigger
     * node gets Collections.emptyList(), which is immutable, so callers must copy the result
     * before adding to it.
     */
    @Override
    public List<EConnectionType> getTriggerNodeSupportConnTypes(final INode triggerNode) {
        if (isTriggerNode(triggerNode)) {
            JobletTriggerLinkComponent component = (JobletTriggerLinkComponent) triggerNode.getComponent();
            return component.getSupportConnectionType();
        }
        return Collections.emptyList();
    }

    /**
     * A null connType gives false before any lookup. The null check on the list guards against a
     * trigger component that returns null for its supported types.
     */
    private boolean isSupportConnType(INode triggerNode, final EConnectionType connType) {
        if (connType != null) {
            List<EConnectionType> triggerNodeSupportConnType = getTriggerNodeSupportConnTypes(triggerNode);
            if (triggerNodeSupportConnType != null) {
                return triggerNodeSupportConnType.contains(connType);
            }
        }
        return false;
    }

    /**
     * Tells input trigger nodes from output ones by the component's isInput flag.
     * getTriggerNodeConnType uses this to decide whether to read the node's outgoing or incoming
     * connections, and the built-connector search uses it to filter by direction. A non-trigger or
     * null node gives false.
     */
    @Override
    public boolean isTriggerInputNode(final INode triggerNode) {
        if (isTriggerNode(triggerNode)) {
            JobletTriggerLinkComponent component = (JobletTriggerLinkComponent) triggerNode.getComponent();
            return component.isInput();
        }
        return false;
    }

    /**
     * The component's class alone makes a node a trigger node. The other trigger methods call this
     * before they cast the component to JobletTriggerLinkComponent, and that is what keeps those
     * casts from failing.
     */
    @Override
    public boolean isTriggerNode(final INode triggerNode) {
        if (triggerNode != null) {
            IComponent component = triggerNode.getComponent();
            if (component instanceof JobletTriggerLinkComponent) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches any AbstractJobletComponent subtype. This includes the components the framework
     * services build in setPropertyForJobletComponent, since that method casts them to this type.
     * isStandardJobletComponent, by contrast, matches only JobletComponent.
     */
    @Override
    public boolean isJobletComponent(final INode node) {
        if (node != null && node.getComponent() instanceof AbstractJobletComponent) {
            return true;
        }
        return false;
    }

    /**
     * Matches joblet input and output marker components without checking their direction. Use
     * isJobletInputComponent when only the input side is wanted.
     */
    @Override
    public boolean isJobletInOutComponent(final INode node) {
        if (node != null && node.getComponent() instanceof JobletInputOutputComponent) {
            return true;
        }
        return false;
    }

    /**
     * Gives true only for the input direction; an output marker component, a null node or any
     * other component gives false.
     */
    @Override
    public boolean isJobletInputComponent(final INode node) {
        if (node != null && node.getComponent() instanceof JobletInputOutputComponent) {
            if (((JobletInputOutputComponent) node.getComponent()).isInput()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no joblet node, the action gets only the workbench part and nodeMap is ignored.
     * Otherwise the joblet node and the node-to-connection map are passed to the action.
     */
    @Override
    public MoveToJobletAction getMoveToJobletAction(IWorkbenchPart part, INode jobletNode, Map<INode, IConnection> nodeMap) {
        if (jobletNode == null) {
            return new MoveToJobletAction(part);
        }
        return new MoveToJobletAction(part, jobletNode, nodeMap);
    }

    /**
     * Builds a new action on each call; nothing is cached.
     */
    @Override
    public MoveToJobAction getMoveToJobAction(IWorkbenchPart part) {
        return new MoveToJobAction(part);
    }

    /**
     * Asks the joblet component to reload its process from the component's own property and name,
     * passing forceReload through. Nodes without a joblet component are ignored.
     */
    public void reloadJobletProcess(INode node, boolean forceReload) {
        if (isJobletComponent(node)) {
            AbstractJobletComponent jobletComponent = (AbstractJobletComponent) node.getComponent();
            jobletComponent.getReloadedProcess(jobletComponent.getProperty(), jobletComponent.getName(), forceReload);
        }
    }

    /**
     * Scans the graphical nodes of the joblet component's GEF process, keeping them in that list's
     * order, and collects those with a trigger component. A non-joblet node gets an empty list
     * that is mutable, unlike the one from getTriggerNodeSupportConnTypes.
     */
    @Override
    public List<INode> getTriggerNodes(final INode jobletNode) {
        List<INode> triggerNode = new ArrayList<INode>();
        if (isJobletComponent(jobletNode)) {
            IProcess2 jobletGEFProcess = ((AbstractJobletComponent) jobletNode.getComponent()).getJobletGEFProcess();
            for (INode node : jobletGEFProcess.getGraphicalNodes()) {
                if (isTriggerNode(node)) {
                    triggerNode.add(node);
                }
            }
            return triggerNode;
        }
        return triggerNode;
    }

    /**
     * An input trigger reads its outgoing connections and an output trigger its incoming ones.
     * Only the first connection's line style counts, and it is returned only when the trigger
     * supports it. For example, an output trigger with one incoming connection whose style it
     * supports returns that style. An unconnected trigger gives null. triggerNode must not be
     * null, since a null node falls into the incoming branch and is dereferenced there.
     */
    @Override
    public EConnectionType getTriggerNodeConnType(final INode triggerNode) {
        List<? extends IConnection> inOutConnections = null;
        if (isTriggerInputNode(triggerNode)) {
            inOutConnections = triggerNode.getOutgoingConnections();
        } else {
            inOutConnections = triggerNode.getIncomingConnections();
        }
        if (!inOutConnections.isEmpty()) {
            IConnection connection = inOutConnections.get(0);
            // only if one connection line
            EConnectionType lineStyle = connection.getLineStyle();
            if (isSupportConnType(triggerNode, lineStyle)) {
                return lineStyle;
            }
        }
        return null;
    }

    public boolean isBuiltTriggerConnector(final INode jobletNode, final INodeConnector connector) {
        if (connector != null && isJobletComponent(jobletNode)) {
            // Connectors whose type has connection category UNIQUE_NAME count as built without checking
            // trigger nodes.
            if (connector.getDefaultConnectionType().hasConnectionCategory(EConnectionType.UNIQUE_NAME)) {
                return true;
            }
            // Without the UNIQUE_NAME shortcut, the first trigger node that supports the
            // connector's default type decides, and the answer is then the connector's own
            // built-in flag. When no trigger node of the joblet supports that type, the result is
            // false.
            List<INode> triggerNodes = getTriggerNodes(jobletNode);
            for (INode triggerNode : triggerNodes) {
                if (isSupportConnType(triggerNode, connector.getDefaultConnectionType())) {
                    return connector.isBuiltIn();
                }
            }
        }
        return false;
    }

    /**
     * Same matching as getTriggerBuiltConnectors, but the list comes back empty once the joblet
     * node already has as many connections of that style on the requested side as matched
     * connectors.
     */
    public List<INodeConnector> getFreeTriggerBuiltConnectors(final INode jobletNode, final EConnectionType lineStyle,
            final boolean input) {
        return getTriggerBuiltConnectors(jobletNode, lineStyle, input, true);
    }

    /**
     * Returns every matching connector, whether or not it already carries a connection.
     */
    public List<INodeConnector> getTriggerBuiltConnectors(final INode jobletNode, final EConnectionType lineStyle,
            final boolean input) {
        return getTriggerBuiltConnectors(jobletNode, lineStyle, input, false);
    }

    /**
     * Collects the joblet node's connectors for lineStyle whose name equals the unique name of a
     * trigger node that has the requested direction, supports lineStyle and already has an inner
     * connection of that style. A null style or a non-joblet node gives an empty list. So does a
     * joblet node that is an INode but not a Node.
     */
    private List<INodeConnector> getTriggerBuiltConnectors(final INode jobletNode, final EConnectionType lineStyle,
            final boolean input, boolean free) {
        List<INodeConnector> triggerConnector = new ArrayList<INodeConnector>();
        if (lineStyle != null && isJobletComponent(jobletNode)) {
            if (jobletNode instanceof Node) {
                // Only connectors of the asked style are searched, so a trigger node whose name
                // matches a connector of another style is not picked up.
                List<INodeConnector> allConnectors = ((Node) jobletNode).getConnectorsFromType(lineStyle);
                List<INode> triggerNodes = getTriggerNodes(jobletNode);
                for (INode triggerNode : triggerNodes) {
                    EConnectionType triggerNodeConnType = getTriggerNodeConnType(triggerNode);
                    // Both checks must pass: the trigger node must support the style and its first
                    // inner connection must already use it. A trigger node with no connections has
                    // a null type and is skipped.
                    if (isSupportConnType(triggerNode, lineStyle) && triggerNodeConnType == lineStyle) {
                        // Filters by direction here, and findNodeConnector checks the direction
                        // again before it searches by name.
                        if (isTriggerInputNode(triggerNode) == input) {
                            INodeConnector findNodeConnector = findNodeConnector(allConnectors, triggerNode, input);
                            if (findNodeConnector != null) {
                                triggerConnector.add(findNodeConnector);
                            }
                        }
                    }
                }
                // The free check counts only, it does not pair connections with connectors. For
                // example, with two matched input connectors for a style, two incoming connections
                // of that style give an empty list, while one incoming connection still returns
                // both connectors.
                if (free) {
                    List<? extends IConnection> inOutConnections = null;
                    if (input) {
                        inOutConnections = jobletNode.getIncomingConnections(lineStyle);
                    } else {
                        inOutConnections = jobletNode.getOutgoingConnections(lineStyle);
                    }
                    if (inOutConnections.size() == triggerConnector.size()) {
                        triggerConnector.clear();
                        return triggerConnector;
                    }
                }
            }
        }
        return triggerConnector;
    }

    /**
     * Searches in list order by name and returns the first connector whose name equals the trigger
     * node's unique name. A null list, a null node or a direction mismatch gives null.
     */
    private INodeConnector findNodeConnector(final List<INodeConnector> connectors, final INode triggerNode, final boolean input) {
        if (connectors != null && triggerNode != null) {
            if (input == isTriggerInputNode(triggerNode)) {
                for (INodeConnector connector : connectors) {
                    if (connector.getName().equals(triggerNode.getUniqueName())) {
                        return connector;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Works only for the COMPONENT_LIST parameter of a joblet node. The parent parameter's value
     * names a connection type, and the method returns the source node of every incoming connection
     * of that type on the joblet node.
     */
    public List<INode> getConnNodesForInputTrigger(final INode jobletNode, final IElementParameter param) {
        List<INode> triggerNodes = new ArrayList<INode>();
        if (isJobletComponent(jobletNode) && param != null
                && EParameterName.COMPONENT_LIST.getName().equals(param.getName())) {
            IElementParameter parentParameter = param.getParentParameter();
            if (parentParameter != null) {
                // The parent value is cast to String, so a parent holding any other kind of value
                // throws ClassCastException here instead of returning an empty list.
                String connTypeValue = (String) parentParameter.getValue();
                if (connTypeValue != null) {
                    // An unknown type name resolves to null, and the method then falls through to
                    // return the empty list.
                    EConnectionType connType = EConnectionType.getTypeFromName(connTypeValue);
                    if (connType != null) {
                        List<? extends IConnection> incomingConnections = jobletNode.getIncomingConnections(connType);
                        // A source node appears once per connection, so two connections of that
                        // type from the same node add it twice.
                        for (IConnection conn : incomingConnections) {
                            INode source = conn.getSource();
                            if (source != null) {
                                triggerNodes.add(source);
                            }
                        }
                        return triggerNodes;
                    }
                }
            }
        }
        return triggerNodes;
    }

    /**
     * Refreshes every COMPONENT_LIST parameter, child parameters included because the list comes
     * from getElementParametersWithChildrens, and then refreshes the node. The final cast requires
     * the joblet node to be a Node.
     */
    public void upateJobletComonentList(final INode jobletNode) {
        if (jobletNode != null && isJobletComponent(jobletNode)) {
            List<? extends IElementParameter> parametersWithChildrens = jobletNode.getElementParametersWithChildrens();
            for (IElementParameter param : parametersWithChildrens) {
                if (param.getFieldType() == EParameterFieldType.COMPONENT_LIST) {
                    ComponentListController.updateComponentList(jobletNode, param);
                }
            }
            ((Node) jobletNode).checkAndRefreshNode();
        }
    }

    /**
     * Delegates to the static provider loader; no joblet-specific filtering happens here.
     */
    public void loadComponentsFromProviders() {
        AbstractProcessProvider.loadComponentsFromProviders();
    }

    /**
     * Returns the repository property the joblet component was built from, or null for any node
     * whose component is not a joblet component.
     */
    public Property getJobletComponentItem(INode node) {
        if (isJobletComponent(node)) {
            AbstractJobletComponent component = (AbstractJobletComponent) node.getComponent();
            return component.getProperty();
        }
        return null;
    }

    /**
     * Get the Joblet IComponent.
     *
     */
    public IComponent setPropertyForJobletComponent(final String projectTechLabel, String id, String version) {
        // Builds a component for a given joblet version. The FRAMEWORK property picks the Spark,
        // Spark Streaming or Structured Streaming service; any other value, or none, gives a plain
        // JobletComponent. Returns null if the item is not cached or the framework's service is missing.
        IComponent newComponent = null;
        // The item is looked up in the cache by project technical label, id and version. If it is
        // not cached, null is returned before any framework service is consulted.
        JobletProcessItem jobletProcessItem = ItemCacheManager.getJobletProcessItem(projectTechLabel, id, version);
        if (jobletProcessItem == null) {
            return newComponent;
        }
        Property jobletComponentProperty = jobletProcessItem.getProperty();

        // equals runs on the stored Object, so only String values can match the three framework
        // names; a missing FRAMEWORK entry leads to a plain JobletComponent.
        Object framework = jobletComponentProperty.getAdditionalProperties().get("FRAMEWORK");
        if (framework != null && framework.equals("Spark")) {
            if (GlobalServiceRegister.getDefault().isServiceRegistered(ISparkJobletProviderService.class)) {
                ISparkJobletProviderService jobletService = (ISparkJobletProviderService) GlobalServiceRegister.getDefault()
                        .getService(ISparkJobletProviderService.class);
                if (jobletService != null) {
                    newComponent = jobletService.createSparkJobletComponent();
                }
            }
        } else if (framework != null && framework.equals("Spark Streaming")) {
            if (GlobalServiceRegister.getDefault().isServiceRegistered(ISparkStreamingJobletProviderService.class)) {
                ISparkStreamingJobletProviderService jobletService = (ISparkStreamingJobletProviderService) GlobalServiceRegister
                        .getDefault().getService(ISparkStreamingJobletProviderService.class);
                if (jobletService != null) {
                    newComponent = jobletService.createSparkStreamingJobletComponent();
                }
            }
        } else if (framework != null && framework.equals("Spark Structured Streaming")) {
            if (GlobalServiceRegister.getDefault().isServiceRegistered(IStructuredStrJobletProviderService.class)) {
                IStructuredStrJobletProviderService jobletService = (IStructuredStrJobletProviderService) GlobalServiceRegister
                        .getDefault().getService(IStructuredStrJobletProviderService.class);
                if (jobletService != null) {
                    newComponent = jobletService.createStructuredStrJobletComponent();
                }
            }
        } else {
            newComponent = new JobletComponent();
        }

        // The property is set on whichever component was built. Components from the framework
        // services are cast to AbstractJobletComponent here, so those services must return
        // subclasses of it.
        if (newComponent != null) {
            ((AbstractJobletComponent) newComponent).setProperty(jobletComponentProperty);
        }
        return newComponent;
    }

    /**
     * Copies only the STARTABLE value from the new component's joblet GEF process onto the node;
     * every other parameter stays as it was. If either side lacks the parameter, or the component
     * is not a joblet component, nothing changes.
     */
    public void updateParametersFromJoblet(INode node, IComponent newComponent) {
        if (node != null && newComponent != null && isJobletComponent(node)) {
            if (newComponent instanceof AbstractJobletComponent) {
                AbstractJobletComponent jobletComponent = (AbstractJobletComponent) newComponent;
                // Update startable parameter
                IElementParameter jobletParam = jobletComponent.getJobletGEFProcess()
                        .getElementParameter(EParameterName.STARTABLE.getName());
                IElementParameter elementParameter = node.getElementParameter(EParameterName.STARTABLE.getName());
                if (elementParameter != null && jobletParam != null) {
                    elementParameter.setValue(jobletParam.getValue());
                }
            }
        }
    }

    /**
     * Returns the stored EMF process of a joblet item, or null for any other item type, including
     * null.
     */
    public ProcessType getJobletProcess(Item item) {
        if (item instanceof JobletProcessItem) {
            return ((JobletProcessItem) item).getJobletProcess();
        }
        return null;
    }

    /**
     * get joblet process with special joblet version.
     */
    public ProcessType getJobletProcess(NodeType node) {
        // Looks up the component in the DI palette category whatever the node's own palette is.
        // getJobletComponent then swaps in the version named on the node.
        IComponent component = getJobletComponent(node, ComponentCategory.CATEGORY_4_DI.getName());
        if (component != null && component instanceof AbstractJobletComponent) {
            return ((AbstractJobletComponent) component).getJobletProcess();
        }
        return null;
    }

    /**
     * Same result as reading the process off the component, with null for null or non-joblet
     * components.
     */
    public ProcessType getJobletProcess(IComponent component) {
        if (component != null && component instanceof AbstractJobletComponent) {
            return ((AbstractJobletComponent) component).getJobletProcess();
        }
        return null;
    }

    /**
     * The regular component lookup runs first, with the joblet-specific lookup as fallback. For a
     * joblet component, the first PROCESS_TYPE_VERSION parameter decides. "Latest" keeps the found
     * component. Any other value rebuilds it from the cache for that version, for example a stored
     * version "0.1" gives the component for the cached 0.1 item, or null if that item is not
     * cached. Non-joblet components give null.
     */
    @Override
    public IComponent getJobletComponent(NodeType node, String paletteType) {
        IComponent component = ComponentsFactoryProvider.getInstance().get(node.getComponentName(), paletteType);
        if (component == null) {
            component = ComponentsFactoryProvider.getInstance().getJobletComponent(node.getComponentName(), paletteType);
        }
        if (component instanceof AbstractJobletComponent) {
            EList listParamType = node.getElementParameter();
            for (int j = 0; j < listParamType.size(); j++) {
                ElementParameterType pType = (ElementParameterType) listParamType.get(j);
                // The match uses the enum constant's name(), where most of this class uses
                // getName().
                if (EParameterName.PROCESS_TYPE_VERSION.name().equals(pType.getName())) {
                    // get the correct joblet component.
                    String jobletVersion = pType.getValue();
                    if (!"Latest".equals(jobletVersion)) {
                        Property jobletProperty = getJobletComponentItem(component);
                        // The project may not be found, in which case a null technical label is
                        // passed to the cache lookup.
                        Project project = ProjectManager.getInstance().getProject(jobletProperty);
                        String projTechLabel = null;
                        if (project != null) {
                            projTechLabel = project.getTechnicalLabel();
                        }
                        String componentProcessId = jobletProperty.getId();
                        component = setPropertyForJobletComponent(projTechLabel, componentProcessId, jobletVersion);
                    }
                    // The loop stops after the first version parameter, so later duplicates are
                    // never read.
                    break;
                }
            }
            return component;
        }
        return null;
    }

    /**
     * Opens the joblet's editor in the active page, or activates it if one is already open. It
     * returns null for a null item, with no active window or page, or after a logged persistence
     * or part-init error.
     */
    @Override
    public IEditorPart openJobletItem(JobletProcessItem item) {
        if (item == null) {
            return null;
        }
        try {
            IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (activeWorkbenchWindow == null) {
                return null;
            }

            IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();
            if (activePage == null) {
                return null;
            }
            // A false answer becomes null, so the editor input receives no read-only value at all
            // rather than an explicit false; true is passed through as is.
            Boolean lockedInJob = new JobletUtil().needReadOnlyJoblet(item);
            if (!lockedInJob) {
                lockedInJob = null;
            }

            // Opens with load true and openedInJob false, and passes null for the last-version
            // flag.
            IEditorPart editorPart = openJobletEditor(activePage, item, true, null, lockedInJob, false);

            // The input can be cast safely here because both paths yield a JobletEditorInput: an
            // already open editor was found by matching such an input, and a new one is built from
            // createJobletEditor. The editor's read-only flag is then taken from what
            // setForceReadOnly(false) returns on that input.
            JobletEditorInput fileEditorInput = (JobletEditorInput) editorPart.getEditorInput();
            if (editorPart instanceof JobletMultiPageTalendEditor) {
                ((JobletMultiPageTalendEditor) editorPart).setReadOnly(fileEditorInput.setForceReadOnly(false));
            } else if (editorPart instanceof MultiPageTalendEditor) {
                ((MultiPageTalendEditor) editorPart).setReadOnly(fileEditorInput.setForceReadOnly(false));
            }
            return editorPart;
        } catch (PersistenceException e) {
            ExceptionHandler.process(e);
        } catch (PartInitException e) {
            ExceptionHandler.process(e);
        }
        return null;
    }

    /**
     * If an editor for the same id and version is already open, it is activated and returned.
     * Otherwise an input is built and an editor is opened, chosen by the item's FRAMEWORK
     * property. Any value other than the two Spark names, including "Spark Structured Streaming",
     * opens the default joblet multi-page editor.
     */
    private IEditorPart openJobletEditor(IWorkbenchPage page, JobletProcessItem jobletItem, Boolean load, Boolean lastVersion,
            Boolean readOnly, Boolean openedInJob) throws PartInitException, PersistenceException {
        IEditorPart editorPart = null;

        Property property = jobletItem.getProperty();
        editorPart = getOpenedEditor(property);
        if (editorPart == null) {
            JobletEditorInput fileEditorInput = createJobletEditor(jobletItem, load, lastVersion, readOnly, openedInJob);
            // The new input is detached from any repository node before it is opened.
            fileEditorInput.setRepositoryNode(null);
            String sourceJobFramework = (String) jobletItem.getProperty().getAdditionalProperties().get("FRAMEWORK");

            if (sourceJobFramework != null && sourceJobFramework.equals("Spark")) {
                editorPart = page.openEditor(fileEditorInput,
                        "org.talend.designer.sparkjoblet.ui.editors.SparkJobletMultiPageTalendEditor", true);
            } else if (sourceJobFramework != null && sourceJobFramework.equals("Spark Streaming")) {
                editorPart = page.openEditor(fileEditorInput,
                        "org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletMultiPageTalendEditor", true);
            } else {
                editorPart = page.openEditor(fileEditorInput, "org.talend.designer.joblet.multieditor", true);
            }
        } else {
            page.activate(editorPart);
        }
        return editorPart;
    }

    /**
     * Walks the workbench's opened editor references and returns the first one whose
     * JobletEditorInput has the same id and version as the property; getEditor(true) restores the
     * editor if needed. Inputs with a null id or version are skipped, and null means no editor is
     * open.
     */
    private IEditorPart getOpenedEditor(Property property) throws PartInitException {
        IEditorPart editorPart = null;
        IEditorReference[] openedEditors = RepositoryManagerHelper.getOpenedEditors();

        for (IEditorReference editRef : openedEditors) {
            if (editRef.getEditorInput() instanceof JobletEditorInput) {
                JobletEditorInput jobletInput = (JobletEditorInput) editRef.getEditorInput();
                String id = jobletInput.getId();
                String version = jobletInput.getVersion();
                if (id != null && version != null) {
                    if (id.equals(property.getId()) && version.equals(property.getVersion())) {
                        editorPart = editRef.getEditor(true);
                        break;
                    }
                }
            }
        }
        return editorPart;

    }

    /**
     * Overload for a bare component: gives the component's property, or null when the component is
     * null or not a joblet component.
     */
    @Override
    public Property getJobletComponentItem(IComponent nodeComponent) {
        if (nodeComponent != null && nodeComponent instanceof AbstractJobletComponent) {
            AbstractJobletComponent component = (AbstractJobletComponent) nodeComponent;
            return component.getProperty();
        }
        return null;
    }

    /**
     * Only plain JobletComponent nodes are handled; other joblet component subtypes return null.
     * The item is opened with load and last-version set and read-only and opened-in-job cleared.
     * The property's item is cast to JobletProcessItem and the editor to
     * AbstractMultiPageTalendEditor.
     */
    @Override
    public AbstractMultiPageTalendEditor openJobletEditor(INode jobletNode, IWorkbenchPage page) {
        if (jobletNode.getComponent() instanceof JobletComponent) {
            try {
                JobletComponent jobletComponent = (JobletComponent) jobletNode.getComponent();
                Property property = jobletComponent.getProperty();

                Item item = property.getItem();
                JobletProcessItem jobletItem = (JobletProcessItem) item;
                IEditorPart editorPart = openJobletEditor(page, jobletItem, true, true, false, false);
                if (editorPart == null) {
                    return null;
                }
                return (AbstractMultiPageTalendEditor) editorPart;
            } catch (PersistenceException e) {
                ExceptionHandler.process(e);
            } catch (PartInitException e) {
                ExceptionHandler.process(e);
            }

        }
        return null;
    }

    /**
     * Writes changes made in an expanded joblet container back to the stored joblet item. Anything
     * other than an AbstractJobletContainer whose node holds a joblet component is ignored.
     * Persistence and part-init failures are logged, not thrown.
     */
    public void saveJobletNode(final JobletProcessItem jobletItem, IElement element) {

        if (!(element instanceof AbstractJobletContainer)) {
            return;
        }
        AbstractJobletContainer jobletContainer = (AbstractJobletContainer) element;
        IComponent component = jobletContainer.getNode().getComponent();
        if (component instanceof AbstractJobletComponent) {
            try {
                JobletEditorInput fileEditorInput = null;
                // An open editor for the item provides its live process, so changes can go through
                // its command stack. Without one, the process is loaded from a new input built
                // with load and last-version set, read-only cleared and openedInJob null.
                IEditorPart editorPart = getOpenedEditor(jobletItem.getProperty());

                // prepare
                IProcess jProcess = null;
                if (editorPart != null) {
                    AbstractMultiPageTalendEditor openEditor = (AbstractMultiPageTalendEditor) editorPart;
                    jProcess = openEditor.getProcess();
                } else {
                    fileEditorInput = (JobletEditorInput) getJobletProcessEditorInput(jobletItem, true, true, false, null);
                    jProcess = fileEditorInput.getLoadedProcess();
                }
                // check for add and delete
                List<INode> addedNodes = checkAddNodes(jobletContainer, editorPart, jProcess);
                List<INode> deletedNodes = checkDeleteNodes(jobletContainer, editorPart, jProcess);
                // save data
                boolean updateAllJobs = false;

                // The parameter and schema comparison runs only after both node checks, against
                // the same process object.
                boolean paramModified = checkParamAndSchemaModify(jobletContainer, jProcess);

                // Values are copied back only when a difference was found. The returned flag is
                // true when a joblet input or output node's first schema changed, and it asks the
                // relationship update to cover all jobs.
                if (paramModified) {
                    updateAllJobs = saveJobletContainerChangeToJobletProcess(jobletContainer, editorPart, jProcess);
                }

                // For example, one added node with no parameter change still gives modified true,
                // so the item is saved, but updateAllJobs stays false unless a deleted node was a
                // joblet input or output.
                boolean modified = paramModified || (addedNodes.size() > 0 || deletedNodes.size() > 0);
                if (modified) {
                    // save
                    if (editorPart != null) {
                        // With an open editor, the editor's own save is used and no relationship
                        // update is started from here.
                        editorPart.doSave(new NullProgressMonitor());
                    } else {
                        // save joblet process
                        fileEditorInput.saveProcess(new SubProgressMonitor(new NullProgressMonitor(), 80), null);
                        if (!updateAllJobs) {
                            for (INode n : deletedNodes) {
                                if (n.getComponent() instanceof JobletInputOutputComponent) {
                                    updateAllJobs = true;
                                    break;
                                }
                            }
                        }

                        UpdateJobletUtils.updateRelationship(jProcess, null, null, updateAllJobs);
                    }
                }

            } catch (PersistenceException e) {
                ExceptionHandler.process(e);
            } catch (PartInitException e) {
                ExceptionHandler.process(e);
            }
        }

    }

    /**
     * Each container node that has a joblet unique name is paired with the stored node of that
     * unique name. Activation, parameter values, child values, metadata and external data are then
     * copied onto the stored node. Returns true when a joblet input or output node's first
     * metadata table differs from the stored one.
     */
    private boolean saveJobletContainerChangeToJobletProcess(final AbstractJobletContainer jobletContainer,
            IEditorPart editorPart, IProcess originalJobletProcess) {
        boolean needUpdateAll = false;
        List<? extends INode> nodesInjobletItem = originalJobletProcess.getGraphicalNodes();
        List<NodeContainer> nodesInJobletContainer = jobletContainer.getNodeContainers();

        for (NodeContainer nodeCon : nodesInJobletContainer) {
            Node node = nodeCon.getNode();
            String jobletUnique = node.getJoblet_unique_name();
            // Nodes without a joblet unique name are skipped here.
            if (jobletUnique == null || "".equals(jobletUnique)) {
                continue;
            }
            for (INode nodeOra : nodesInjobletItem) {
                if (nodeOra.getUniqueName().equals(jobletUnique)) {
                    // dynamic metadatalist
                    if (nodeOra.getComponent() instanceof JobletInputOutputComponent) {
                        // The container node's component is cast to the input/output type because
                        // the paired stored node has that type. Only INPUT and OUTPUT kinds
                        // compare their first table, so each such node needs at least one metadata
                        // table.
                        if ((((JobletInputOutputComponent) node.getComponent()).getJobletNodeType()
                                .equals(EJobletNodeType.INPUT))
                                || ((JobletInputOutputComponent) node.getComponent()).getJobletNodeType()
                                        .equals(EJobletNodeType.OUTPUT)) {
                            IMetadataTable clone = node.getMetadataList().get(0).clone();
                            IMetadataTable cloneOra = nodeOra.getMetadataList().get(0).clone();
                            if (!clone.sameMetadataAs(cloneOra)) {
                                needUpdateAll = true;
                            }
                        }
                    }
                    // handle generic component
                    if (nodeOra instanceof Node && nodeOra.getComponent() != null
                            && nodeOra.getComponent().getComponentType() == EComponentType.GENERIC) {
                        JobletUtil jobletUtil = new JobletUtil();
                        jobletUtil.updateReferenceComponentInJoblet(node, (Node) nodeOra);
                    }
                    // parameter
                    List<? extends IElementParameter> paras = node.getElementParameters();
                    for (IElementParameter para : paras) {
                        if (para == null) {
                            continue;
                        }
                        String paraName = para.getName();
                        if (paraName != null) {
                            // UNIQUE_NAME and UPDATE_COMPONENTS are never copied. PREVIEW, VALUES,
                            // LENGTHS and NOTE, which the change check skips, are copied here
                            // whenever they differ.
                            if (paraName.equals(EParameterName.UNIQUE_NAME.getName())) {
                                continue;
                            }
                            if (paraName.equals(EParameterName.UPDATE_COMPONENTS.getName())) {
                                continue;
                            }
                            IElementParameter paraOra = nodeOra.getElementParameter(paraName);
                            if (paraOra != null && para != null) {
                                boolean needModify = false;
                                // A value is copied when both are non-null and unequal, or when
                                // exactly one side is null. Metadata-table values are compared
                                // with sameMetadataAs after a cast to MetadataTable. For example,
                                // container "a" and stored "b" copies "a", while null on both
                                // sides copies nothing.
                                if (para.getValue() != null) {
                                    if (paraOra.getValue() != null) {
                                        if (para.getValue() instanceof IMetadataTable) {
                                            boolean isSame = ((MetadataTable) para.getValue())
                                                    .sameMetadataAs((MetadataTable) paraOra.getValue());
                                            if (isSame == false) {
                                                needModify = true;
                                            }
                                        } else {
                                            if (!para.getValue().equals(paraOra.getValue())) {
                                                needModify = true;
                                            }
                                        }
                                    } else {
                                        needModify = true;
                                    }
                                } else {
                                    // original is not null.
                                    if (paraOra.getValue() != null) {
                                        needModify = true;
                                    }
                                }
                                if (needModify) {
                                    // With an open editor, the change is applied as a
                                    // PropertyChangeCommand through executeCommand. Without one,
                                    // the value is set directly on the loaded process.
                                    if (editorPart != null) {
                                        PropertyChangeCommand com = new PropertyChangeCommand(nodeOra, paraName, para.getValue());
                                        executeCommand(originalJobletProcess, com);
                                    } else {
                                        paraOra.setValue(para.getValue());
                                    }
                                }

                                // Child parameters are paired by key. Children missing on the
                                // stored side, null keys and null values are skipped. The same
                                // null rules apply, but child values are always compared with
                                // equals, even for metadata tables.
                                if (paraOra.getChildParameters() != null && para.getChildParameters() != null) {
                                    Map<String, IElementParameter> paraChild = para.getChildParameters();
                                    Map<String, IElementParameter> paraOraChild = paraOra.getChildParameters();
                                    Iterator<Map.Entry<String, IElementParameter>> ite = paraChild.entrySet().iterator();
                                    while (ite.hasNext()) {
                                        Map.Entry<String, IElementParameter> entry = ite.next();
                                        String key = entry.getKey();
                                        IElementParameter c = entry.getValue();
                                        if (key == null || c == null) {
                                            continue;
                                        }
                                        IElementParameter oc = paraOraChild.get(key);
                                        if (oc == null) {
                                            continue;
                                        }
                                        needModify = false;
                                        if (c.getValue() != null) {
                                            if (oc.getValue() != null) {
                                                if (!oc.getValue().equals(c.getValue())) {
                                                    needModify = true;
                                                }
                                            } else {
                                                needModify = true;
                                            }
                                        } else {
                                            // original is not null.
                                            if (oc.getValue() != null) {
                                                needModify = true;
                                            }
                                        }
                                        if (needModify) {
                                            if (editorPart != null) {
                                                PropertyChangeCommand com = new PropertyChangeCommand(nodeOra, c.getName(),
                                                        c.getValue());
                                                executeCommand(originalJobletProcess, com);
                                            } else {
                                                oc.setValue(c.getValue());
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                    // for repository
                    // and for ELT component
                    for (IElementParameter param : nodeOra.getElementParameters()) {
                        String repositoryValue = param.calcRepositoryValue();
                        // Runs over every parameter of the stored node after the copy. A shown
                        // parameter with a repository value, except PROPERTY_TYPE, is marked as
                        // using that value and made read-only; MEMO_SQL fields only keep their
                        // current state.
                        if (param.isShow(nodeOra.getElementParameters())) {
                            if (repositoryValue != null && !param.getName().equals(EParameterName.PROPERTY_TYPE.getName())) {
                                if (param.getFieldType() != EParameterFieldType.MEMO_SQL) { // don't set to readOnly
                                    param.setRepositoryValueUsed(true);
                                    param.setReadOnly(true);
                                }
                            }
                        }
                    }

                    // metadata
                    List<IMetadataTable> nodeTables = node.getMetadataList();

                    // The stored node takes the container node's metadata list, which is why the
                    // input/output schema comparison above has to run before this line.
                    nodeOra.setMetadataList(nodeTables);

                    IExternalNode externalNode = nodeOra.getExternalNode();
                    if (externalNode != null) {
                        // The container's external data is cloned before it is handed to the
                        // stored external node, and the stored node then takes the external node's
                        // data. A failed clone is logged, and the node still gets whatever data
                        // the external node holds.
                        if (node.getExternalData() != null) {
                            try {
                                externalNode.setExternalData(node.getExternalData().clone());
                            } catch (CloneNotSupportedException e) {
                                ExceptionHandler.process(e);
                            }
                            ((Node) nodeOra).setExternalData(externalNode.getExternalData());
                        }

                        // The EMF external data is deep-copied with EcoreUtil.copy; the screenshot
                        // is copied only when present.
                        if (node.getExternalNode() != null && node.getExternalNode().getExternalEmfData() != null) {
                            externalNode
                                    .setExternalEmfData((AbstractExternalData) EcoreUtil.copy(node.getExternalNode()
                                            .getExternalEmfData()));
                        }
                        if (node.getExternalNode() != null) {
                            ImageDescriptor screenshot = node.getExternalNode().getScreenshot();
                            if (screenshot != null) {
                                externalNode.setScreenshot(screenshot);
                            }
                        }

                        if (editorPart != null) {
                            Command d = new Command() {

                            };
                            d.execute();
                        }
                    }
                    // outgoing connection activation
                    for (IConnection c : node.getOutgoingConnections()) {
                        for (IConnection orac : nodeOra.getOutgoingConnections()) {
                            String cName = ((Node) c.getTarget()).getJoblet_unique_name();
                            if (cName == null || cName.length() == 0) {
                                cName = ((Node) c.getTarget()).getUniqueName();
                            }
                            if (cName.equals(orac.getTarget().getUniqueName())) {
                                orac.setPropertyValue(EParameterName.ACTIVATE.getName(), c.isActivate());
                                break;
                            }
                        }
                    }

                }
            }
        }
        return needUpdateAll;

    }

    /**
     * True only when the repository reports the joblet item as locked by the current user. Nodes
     * whose component process is not an IProcess2, or whose item is not a joblet item, give false.
     */
    public boolean isLock(INode in) {
        Node node = (Node) in;
        IProcess jobletProcess = node.getComponent().getProcess();
        if (!(jobletProcess instanceof IProcess2)) {
            return false;
        }
        Item item = ((IProcess2) jobletProcess).getProperty().getItem();
        if (!(item instanceof JobletProcessItem)) {
            return false;
        }
        ProxyRepositoryFactory instance = ProxyRepositoryFactory.getInstance();
        // If the item or its property is not attached to an EMF resource, the same id and version
        // is reloaded from the repository and its item is used for the status query. A failed
        // reload is logged, and the detached item is queried as is.
        if (item.getProperty().eResource() == null || item.eResource() == null) {
            Property property = null;
            try {
                property = instance.getSpecificVersion(item.getProperty().getId(), item.getProperty().getVersion(), true)
                        .getProperty();
                item = property.getItem();
            } catch (PersistenceException e) {
                ExceptionHandler.process(e);
            }
        }
        ERepositoryStatus status = instance.getStatus(item);
        if (status == ERepositoryStatus.LOCK_BY_USER) {// locked by current user.
            return true;
        }

        return false;
    }

    /**
     * True when the item's status is READ_ONLY or LOCK_BY_OTHER, or when any opened process has
     * the same id and version as the joblet. Every other case gives false.
     */
    public boolean isReadOnly(INode in) {
        Node node = (Node) in;
        IProcess jobletProcess = node.getComponent().getProcess();
        if (!(jobletProcess instanceof IProcess2)) {
            return false;
        }
        Item item = ((IProcess2) jobletProcess).getProperty().getItem();
        if (!(item instanceof JobletProcessItem)) {
            return false;
        }
        ProxyRepositoryFactory instance = ProxyRepositoryFactory.getInstance();
        // Same reload as in isLock, so the status below is read from an item attached to its
        // resource where possible.
        if (item.getProperty().eResource() == null || item.eResource() == null) {
            Property property = null;
            try {
                property = instance.getSpecificVersion(item.getProperty().getId(), item.getProperty().getVersion(), true)
                        .getProperty();
                item = property.getItem();
            } catch (PersistenceException e) {
                ExceptionHandler.process(e);
            }
        }
        ERepositoryStatus status = instance.getStatus(item);
        if (status == ERepositoryStatus.READ_ONLY || status == ERepositoryStatus.LOCK_BY_OTHER) {
            return true;
        }
        // if opend by other.
        List<IProcess2> openedProcess = RepositoryManagerHelper.getOpenedProcess();
        for (IProcess2 process : openedProcess) {
            if (process.getProperty().getId().equals(item.getProperty().getId())
                    && process.getProperty().getVersion().equals(item.getProperty().getVersion())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Locks the joblet item for the node's job, in this order. Only the latest repository version
     * is locked. A detached item is reloaded. An open joblet editor is switched to opened-in-job
     * mode. Locking is then skipped when the user is read-only, the item is in another project,
     * another user holds it, or the lock is already held.
     */
    public void lockJoblet(INode in) {
        Node node = (Node) in;
        IProcess jobletProcess = node.getComponent().getProcess();
        if (!(jobletProcess instanceof IProcess2)) {
            return;
        }
        Item item = ((IProcess2) jobletProcess).getProperty().getItem();
        if (!(item instanceof JobletProcessItem)) {
            return;
        }
        try {
            IRepositoryViewObject lastVersion = ProxyRepositoryFactory.getInstance().getLastVersion(
                    item.getProperty().getId(), item.getState().getPath(), ERepositoryObjectType.JOBLET);
            if (lastVersion != null) {
                // For example, a node whose joblet process is at version 0.1 while the
                // repository's last version is 0.2 returns here without locking. A null last
                // version lets the method continue.
                if (!lastVersion.getVersion().equals(jobletProcess.getVersion())) {
                    return;
                }
            }

            ProxyRepositoryFactory instance = ProxyRepositoryFactory.getInstance();
            if (item.getProperty().eResource() == null || item.eResource() == null) {
                Property property = null;
                try {
                    property = instance.getSpecificVersion(item.getProperty().getId(), item.getProperty().getVersion(), true)
                            .getProperty();
                    item = property.getItem();
                } catch (PersistenceException e) {
                    ExceptionHandler.process(e);
                }
            }
            IEditorPart editorPart = getOpenedEditor(item.getProperty());
            if (editorPart != null) {
                // Only a JobletMultiPageTalendEditor is switched: its input is marked as opened in
                // a job, its process becomes read-only while the editor's own flag is cleared, and
                // its name is refreshed.
                if (editorPart instanceof JobletMultiPageTalendEditor) {
                    ((JobletEditorInput) editorPart.getEditorInput()).setOpenedInJob(true);
                    IProcess2 p = ((JobletMultiPageTalendEditor) editorPart).getProcess();
                    p.setReadOnly(true);
                    ((JobletMultiPageTalendEditor) editorPart).setReadOnly(false);
                    ((JobletMultiPageTalendEditor) editorPart).setName();
                }
            }

            ERepositoryStatus status = ProxyRepositoryFactory.getInstance().getStatus(item);
            boolean readonly = false;
            // Items outside the current main project, or in it while the user is read-only there,
            // count as read-only. A lock by another user adds to that.
            if ((ProjectManager.getInstance().isInCurrentMainProject(item)
                    && ProxyRepositoryFactory.getInstance().isUserReadOnlyOnCurrentProject())
                    || !ProjectManager.getInstance().isInCurrentMainProject(item)) {
                readonly = true;
            }
            if (!readonly) {
                if (status == ERepositoryStatus.LOCK_BY_OTHER) {
                    readonly = true;
                }
            }

            if (readonly) {
                return;
            }

            IProxyRepositoryService proxyService = ((IProxyRepositoryService) GlobalServiceRegister.getDefault()
                    .getService(IProxyRepositoryService.class));
            IProxyRepositoryFactory factory = proxyService.getProxyRepositoryFactory();
            boolean hasLock = false;
            // A local connection provider reads the locked flag from the item's state; any other
            // provider relies on the status being LOCK_BY_USER.
            if (factory.isLocalConnectionProvider()) {
                hasLock = item.getState().isLocked();
            } else {
                hasLock = status == ERepositoryStatus.LOCK_BY_USER;
            }
            if (hasLock) {
                return;
            }
            ProxyRepositoryFactory.getInstance().lock(item);

        } catch (PersistenceException e) {
            ExceptionHandler.process(e);
        } catch (LoginException e) {
            ExceptionHandler.process(e);
        } catch (PartInitException e) {
            ExceptionHandler.process(e);
        }
    }

    /**
     * Unlocking is skipped while JobletUtil reports the joblet still opened in a job for this
     * node. If an editor is open, it leaves opened-in-job mode and takes the computed read-only
     * state, and the method returns without unlocking. Otherwise a lock held by the current user
     * is released, unless the item counts as read-only.
     */
    public void unlockJoblet(INode in, boolean needAsk) {
        Node node = (Node) in;
        IProcess jobletProcess = node.getComponent().getProcess();
        if (!(jobletProcess instanceof IProcess2)) {
            return;
        }
        Item item = ((IProcess2) jobletProcess).getProperty().getItem();
        if (!(item instanceof JobletProcessItem)) {
            return;
        }
        boolean haveOpened = new JobletUtil().openedInJob((JobletProcessItem) item, node);
        if (haveOpened) {
            return;
        }
        // The status is read before any reload below, and this same value decides the remote lock
        // check at the end.
        ERepositoryStatus status = ProxyRepositoryFactory.getInstance().getStatus(item);
        boolean readonly = false;
        if ((ProjectManager.getInstance().isInCurrentMainProject(item)
                && ProxyRepositoryFactory.getInstance().isUserReadOnlyOnCurrentProject())
                || !ProjectManager.getInstance().isInCurrentMainProject(item)) {
            readonly = true;
        }
        if (!readonly) {
            if (status == ERepositoryStatus.LOCK_BY_OTHER) {
                readonly = true;
            }
        }
        try {
            // Requires an active workbench window, since its page is read without a null check.
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            IEditorPart editorPart = getOpenedEditor(item.getProperty());
            if (editorPart != null) {
                ((JobletEditorInput) editorPart.getEditorInput()).setOpenedInJob(false);
                if (editorPart instanceof JobletMultiPageTalendEditor) {
                    IProcess2 p = ((JobletMultiPageTalendEditor) editorPart).getProcess();
                    p.setReadOnly(readonly);
                    ((JobletMultiPageTalendEditor) editorPart).setReadOnly(readonly);
                    ((JobletMultiPageTalendEditor) editorPart).setFocus();
                    ((JobletMultiPageTalendEditor) editorPart).setName();
                    // The contexts view is refreshed so it reflects the editor's new read-only
                    // state.
                    IViewPart view = page.findView("org.talend.designer.core.ui.views.ContextsView");
                    if (view != null) {
                        ContextsView contextsView = (ContextsView) view;
                        contextsView.getContextViewComposite().refresh();
                    }
                }
                // While the joblet's editor stays open, its lock is kept, so it is never released
                // from this path.
                return;
            }
            if (readonly) {
                return;
            }

            IProxyRepositoryService proxyService = ((IProxyRepositoryService) GlobalServiceRegister.getDefault()
                    .getService(IProxyRepositoryService.class));
            IProxyRepositoryFactory factory = proxyService.getProxyRepositoryFactory();
            // Reloads a detached item through the proxy service's factory, which here is a
            // different instance from the singleton used above.
            if (item.getProperty().eResource() == null || item.eResource() == null) {
                Property property = null;
                try {
                    property = factory
                            .getSpecificVersion(item.getProperty().getId(), item.getProperty().getVersion(), true).getProperty();
                    item = property.getItem();
                } catch (PersistenceException e) {
                    ExceptionHandler.process(e);
                }
            }

            boolean haveLock = false;
            if (factory.isLocalConnectionProvider()) {
                haveLock = item.getState().isLocked();
            } else {
                haveLock = status == ERepositoryStatus.LOCK_BY_USER;
            }
            if (haveLock) {
                ProxyRepositoryFactory.getInstance().unlock(item);
            }
        } catch (PersistenceException e) {
            ExceptionHandler.process(e);
        } catch (LoginException e) {
            ExceptionHandler.process(e);
        } catch (PartInitException e) {
            ExceptionHandler.process(e);
        }

    }

    /**
     * Finds the container nodes whose unique name has no match in the stored process. If there are
     * any, it deletes every stored node and runs a move command over the full container list at
     * the first added node's location. For example, stored {tA, tB} and container {tA, tB, tC}
     * returns [tC], deletes tA and tB, and moves all three to tC's location.
     */
    private List<INode> checkAddNodes(IElement jobletContainer, IEditorPart editorPart, IProcess originalJobletProcess) {
        List<INode> nodes = new ArrayList<INode>();
        if (!(jobletContainer instanceof AbstractJobletContainer)) {
            return nodes;
        }
        IProcess newProcess = ((AbstractJobletContainer) jobletContainer).getNode().getComponent().getProcess();
        List<INode> newnodeList = newProcess.getGraphicalNodes();
        List<INode> oldnodeList = originalJobletProcess.getGraphicalNodes();
        for (INode newnode : newnodeList) {
            boolean find = false;
            for (INode oldnode : oldnodeList) {
                if (oldnode.getUniqueName().equals(newnode.getUniqueName())) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                nodes.add(newnode);
            }
        }

        if (nodes.size() > 0) {
            // Add this operation to move all nodes to the same point of the new added one.
            Point point = ((Node) nodes.get(0)).getLocation();
            // With an open editor both commands go through executeCommand. Without one they are
            // executed directly on the loaded process.
            if (editorPart != null) {
                List<INode> deleteList = new ArrayList<INode>();
                deleteList.addAll(oldnodeList);
                DeleteNodeContainerCommand deleteCmd = new DeleteNodeContainerCommand((IProcess2) originalJobletProcess,
                        deleteList);
                executeCommand(originalJobletProcess, deleteCmd);

                NodesMoveCommond cmd = new NodesMoveCommond(newnodeList, (IProcess2) originalJobletProcess, point);
                // The move command gets an empty subjob selection, so only the listed nodes are
                // involved.
                List<SubjobContainerPart> subList = new ArrayList<SubjobContainerPart>();
                cmd.setSelectedSubjobs(subList);

                executeCommand(originalJobletProcess, cmd);
            } else {
                List<INode> deleteList = new ArrayList<INode>();
                deleteList.addAll(oldnodeList);
                DeleteNodeContainerCommand deletecmd = new DeleteNodeContainerCommand((IProcess2) originalJobletProcess,
                        deleteList);
                deletecmd.execute();

                NodesMoveCommond cmd = new NodesMoveCommond(newnodeList, (IProcess2) originalJobletProcess, point);
                List<SubjobContainerPart> subList = new ArrayList<SubjobContainerPart>();
                cmd.setSelectedSubjobs(subList);
                cmd.execute();
            }
        }

        return nodes;
    }

    /**
     * For GEF processes the command goes to the designer core UI service. If the process is not a
     * GEF process, the service is missing, or the service reports the command as not executed,
     * cmd.execute() runs directly so the change still takes effect.
     */
    private void executeCommand(IProcess process, Command cmd) {
        boolean executed = false;
        if (process != null && process instanceof IGEFProcess) {
            IDesignerCoreUIService designerCoreUIService = CoreUIPlugin.getDefault().getDesignerCoreUIService();
            if (designerCoreUIService != null) {
                executed = designerCoreUIService.executeCommand((IGEFProcess) process, cmd);
            }
        }
        if (!executed) {
            cmd.execute();
        }
    }

    /**
     * Starts from every stored node and removes those whose unique name also appears in the
     * container, leaving the deleted ones. For example, stored {tA, tB} and container {tA} returns
     * [tB]. The leftover nodes are deleted, and with an open editor the editor is saved at once.
     */
    private List<INode> checkDeleteNodes(IElement jobletContainer, IEditorPart editorPart, IProcess originalJobletProcess) {
        List<INode> nodes = new ArrayList<INode>();
        if (!(jobletContainer instanceof AbstractJobletContainer)) {
            return nodes;
        }
        IProcess newProcess = ((AbstractJobletContainer) jobletContainer).getNode().getComponent().getProcess();
        List<? extends INode> newnodeList = newProcess.getGraphicalNodes();
        List<? extends INode> oldnodeList = originalJobletProcess.getGraphicalNodes();
        nodes.addAll(oldnodeList);
        for (INode oldnode : oldnodeList) {
            for (INode newnode : newnodeList) {
                if (oldnode.getUniqueName().equals(newnode.getUniqueName())) {
                    nodes.remove(oldnode);
                }
            }
        }

        if (nodes.size() > 0) {

            if (editorPart != null) {
                DeleteNodeContainerCommand cmd = new DeleteNodeContainerCommand((IProcess2) originalJobletProcess, nodes);
                executeCommand(originalJobletProcess, cmd);
                editorPart.doSave(new NullProgressMonitor());
            } else {
                DeleteNodeContainerCommand cmd = new DeleteNodeContainerCommand((IProcess2) originalJobletProcess, nodes);
                cmd.execute();
            }
        }
        return nodes;
    }

    /**
     * Both processes are cast to IProcess2. The joblet's relationships are then updated within the
     * node's own process, with true as the last flag.
     */
    public void updateJobletCom(INode node) {
        IProcess2 currentProcess = (IProcess2) node.getProcess();
        IProcess2 jobletProcess = (IProcess2) node.getComponent().getProcess();

        UpdateJobletUtils.updateRelationship(jobletProcess, currentProcess, null, null, true);
    }

    /**
     * jobletContainer is temporary joblet being modified in the joblet editor, originalJobletProcess is being stored in
     * the joblet component and is used by the main job, if the parameters are not changed, it's not necessary to save
     * joblet container or update relationship
     *
     * @param jobletContainer
     * @param originalJobletProcess
     */
    private boolean checkParamAndSchemaModify(final IElement jobletContainer, IProcess originalJobletProcess) {
        // Returns true at the first difference found, in this order: activation, a parameter
        // value, a child value, the metadata table count or a same-named table, then external node
        // presence, data, metadata count and EMF data. Nodes are matched by joblet unique name,
        // falling back to their own unique name. The cast relies on saveJobletNode having checked
        // the container type.
        List<INode> oldnodeList = originalJobletProcess.getGraphicalNodes();
        for (NodeContainer nc : ((AbstractJobletContainer) jobletContainer).getNodeContainers()) {
            Node node = nc.getNode();
            String jobletUnique = node.getJoblet_unique_name();
            if (jobletUnique == null || "".equals(jobletUnique)) {
                jobletUnique = node.getUniqueName();
            }
            for (INode nodeOra : oldnodeList) {
                if (nodeOra.getUniqueName().equals(jobletUnique)) {
                    if (nodeOra.isActivate() != node.isActivate()) {
                        return true;
                    }
                    // parameter
                    List<? extends IElementParameter> paras = node.getElementParameters();
                    for (IElementParameter para : paras) {
                        if (para == null) {
                            continue;
                        }
                        String paraName = para.getName();
                        if (paraName != null) {
                            if (paraName.equals(EParameterName.UNIQUE_NAME.getName())) {
                                continue;
                            }
                            // update component list,no need to save joblet
                            if (paraName.equals(EParameterName.UPDATE_COMPONENTS.getName())) {
                                continue;
                            }
                            // ignore preview
                            if (paraName.equals(EParameterName.PREVIEW.getName())) {
                                continue;
                            }
                            // FIXME: need to check if effect by metadata changed
                            if (paraName.equals(EParameterName.VALUES.getName()) || paraName.equals("LENGTHS")
                                    || paraName.equals("NOTE")) {
                                continue;
                            }
                            IElementParameter paraOra = nodeOra.getElementParameter(paraName);
                            // Uses the same null and equality rules as the copy step, so any value
                            // the copy would write also counts as a change here.
                            if (paraOra != null && para != null) {
                                if (para.getValue() != null) {
                                    if (paraOra.getValue() != null) {
                                        if (para.getValue() instanceof IMetadataTable) {
                                            boolean isSame = ((MetadataTable) para.getValue())
                                                    .sameMetadataAs((MetadataTable) paraOra.getValue());
                                            if (isSame == false) {
                                                return true;
                                            }
                                        } else {
                                            if (!para.getValue().equals(paraOra.getValue())) {
                                                return true;
                                            }
                                        }
                                    } else {
                                        return true;
                                    }
                                } else {
                                    // original is not null.
                                    if (paraOra.getValue() != null) {
                                        return true;
                                    }
                                }
                                if (paraOra.getChildParameters() != null && para.getChildParameters() != null) {
                                    Map<String, IElementParameter> paraChild = para.getChildParameters();
                                    Map<String, IElementParameter> paraOraChild = paraOra.getChildParameters();
                                    Iterator<Map.Entry<String, IElementParameter>> ite = paraChild.entrySet().iterator();
                                    while (ite.hasNext()) {
                                        Map.Entry<String, IElementParameter> entry = ite.next();
                                        String key = entry.getKey();
                                        IElementParameter c = entry.getValue();
                                        if (key == null || c == null) {
                                            continue;
                                        }
                                        IElementParameter oc = paraOraChild.get(key);
                                        if (oc == null) {
                                            continue;
                                        }
                                        if (c.getValue() != null) {
                                            if (oc.getValue() != null) {
                                                if (!oc.getValue().equals(c.getValue())) {
                                                    return true;
                                                }
                                            } else {
                                                return true;
                                            }
                                        } else {
                                            // original is not null.
                                            if (oc.getValue() != null) {
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // metadata
                    List<IMetadataTable> nodeTables = node.getMetadataList();
                    List<IMetadataTable> oraTables = nodeOra.getMetadataList();
                    // For example, a container node with two tables against a stored node with one
                    // returns true. Tables are paired by name, and a table with no same-named
                    // partner is not compared by the loop below.
                    if (nodeTables.size() != oraTables.size()) {
                        return true;
                    }
                    for (IMetadataTable tab : nodeTables) {
                        for (IMetadataTable oraTab : oraTables) {
                            if (tab.getTableName().equals(oraTab.getTableName()) && !tab.sameMetadataAs(oraTab)) {
                                return true;
                            }
                        }
                    }
                    IExternalNode OraExternalNode = nodeOra.getExternalNode();
                    // External nodes are checked only when the stored node has one. A missing
                    // external node on the container side counts as a change, and so does missing
                    // data where the stored side has some.
                    if (OraExternalNode != null) {
                        IExternalNode externalNode = node.getExternalNode();
                        if (externalNode == null) {
                            return true;
                        }
                        IExternalData oraData = nodeOra.getExternalData();
                        IExternalData data = node.getExternalData();

                        if (oraData != null) {
                            if (data == null) {
                                return true;
                            } else {
                                if (!oraData.equals(data)) {
                                    return true;
                                }
                            }
                        }
                        // External metadata lists are compared by size only, not by content.
                        List<IMetadataTable> oraMetaList = OraExternalNode.getMetadataList();
                        List<IMetadataTable> metaList = externalNode.getMetadataList();
                        if (oraMetaList != null) {
                            if (metaList == null) {
                                return true;
                            } else {
                                if (oraMetaList.size() != metaList.size()) {
                                    return true;
                                }
                            }
                        }

                        AbstractExternalData oraExtData = OraExternalNode.getExternalEmfData();
                        AbstractExternalData extData = externalNode.getExternalEmfData();
                        if (oraExtData != null) {
                            if (extData == null) {
                                return true;
                            } else {
                                if (!oraExtData.equals(extData)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The Spark service is asked first and then the Spark Streaming service whether the item is
     * theirs, and the first match builds the input. Otherwise a plain JobletEditorInput is built.
     * load is unboxed on that path, so it must not be null there.
     */
    private JobletEditorInput createJobletEditor(JobletProcessItem processItem, Boolean load, Boolean lastVersion,
            Boolean readOnly, Boolean openedInJob) throws PersistenceException {
        if (GlobalServiceRegister.getDefault().isServiceRegistered(ISparkJobletProviderService.class)) {
            ISparkJobletProviderService sparkJobletService = (ISparkJobletProviderService) GlobalServiceRegister
                    .getDefault().getService(ISparkJobletProviderService.class);
            if (sparkJobletService != null && sparkJobletService.isSparkJobletItem(processItem)) {
                return (JobletEditorInput) sparkJobletService.createJobletEditor(processItem, load, lastVersion, readOnly,
                        openedInJob);
            }
        }

        if (GlobalServiceRegister.getDefault().isServiceRegistered(ISparkStreamingJobletProviderService.class)) {
            ISparkStreamingJobletProviderService sparkStreamingJobletService = (ISparkStreamingJobletProviderService) GlobalServiceRegister
                    .getDefault().getService(ISparkStreamingJobletProviderService.class);
            if (sparkStreamingJobletService != null && sparkStreamingJobletService.isSparkStreamingJobletItem(processItem)) {
                return (JobletEditorInput) sparkStreamingJobletService.createJobletEditor(processItem, load, lastVersion,
                        readOnly, openedInJob);
            }
        }
        return new JobletEditorInput(processItem, load.booleanValue(), lastVersion, readOnly, openedInJob);
    }

    /**
     * Dirty only when an editor is open for the node's joblet item and that editor reports unsaved
     * changes. A PartInitException is printed and gives false, as does a non-joblet item. The
     * component's process is cast to IProcess2 without a check.
     */
    public boolean jobletIsDirty(INode node) {
        IProcess newProcess = node.getComponent().getProcess();

        Item item = ((IProcess2) newProcess).getProperty().getItem();
        if (item instanceof JobletProcessItem) {
            JobletProcessItem jobletItem = (JobletProcessItem) item;
            try {
                IEditorPart editorPart = getOpenedEditor(jobletItem.getProperty());
                if (editorPart == null) {
                    return false;
                }
                AbstractMultiPageTalendEditor openEditor = (AbstractMultiPageTalendEditor) editorPart;
                return openEditor.isDirty();
            } catch (PartInitException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    // should check the trigger nodes.
    public void updateRelationShip(IProcess curJobletProcess, IProcess2 currentProcess,
            List<IMetadataTable> oldInputMetadata, List<IMetadataTable> oldOutputMetadata, boolean updateContext) {
        // Only curJobletProcess and currentProcess are passed on, with null for the two middle
        // arguments and true as the last flag.
        UpdateJobletUtils.updateRelationship(curJobletProcess, currentProcess, null, null, true);
    }

    /**
     * Flattens nested joblets recursively: a node whose component is a joblet is replaced by its
     * inner nodes. For example, joblet J holding [tA, K], where K holds [tB, tC], gives [tA, tB,
     * tC]. A null or non-joblet node gives an empty list.
     */
    public List<? extends INode> getGraphNodesForJoblet(final INode jobletNode) {
        List<INode> allGraphNodesList = new ArrayList<INode>();
        if (jobletNode != null && jobletNode.getComponent() instanceof AbstractJobletComponent) {
            List<? extends INode> graphNodesList = getGraphNodes(jobletNode);
            for (INode nestNode : graphNodesList) {
                if (nestNode.getComponent() instanceof AbstractJobletComponent) {
                    for (INode innerNode : getGraphNodesForJoblet(nestNode)) {
                        allGraphNodesList.add(innerNode);
                    }
                } else {
                    allGraphNodesList.add(nestNode);
                }
            }
            return allGraphNodesList;
        } else {
            return allGraphNodesList;
        }
    }

    /**
     * Reads the nodes from the component's process, not from its GEF process, and assumes a joblet
     * component.
     */
    private List<? extends INode> getGraphNodes(final INode node) {
        return ((AbstractJobletComponent) node.getComponent()).getProcess().getGraphicalNodes();
    }

    /**
     * Delegates to JobletTraceHelper for the data connections behind a connection in trace mode.
     */
    public IConnection[] getShadowDataConnections(IConnection conn) {
        return JobletTraceHelper.getShadowDataConnections(conn);
    }

    /**
     * Delegates to JobletTraceHelper for a node's data connections other than shadow ones.
     */
    public IConnection[] getNonShadowDataConnections(INode node) {
        return JobletTraceHelper.getNonShadowDataConnections(node);
    }

    /**
     * Empties the shared joblet component collection held by JobletComponentsUtils, so later
     * lookups must rebuild it; a null collection is left alone.
     */
    public void clearJobletComponent() {
        if (JobletComponentsUtils.getJobletComponents() != null) {
            JobletComponentsUtils.getJobletComponents().clear();
        }

    }

    /**
     * True only for JobletProcessItem instances; null gives false.
     */
    public boolean isJobletItem(Item item) {
        if (item instanceof JobletProcessItem) {
            return true;
        }
        return false;
    }

    /**
     * Same framework dispatch as createJobletEditor, exposed through the service interface.
     */
    @Override
    public IRepositoryEditorInput getJobletProcessEditorInput(JobletProcessItem processItem, Boolean load, Boolean lastVersion,
            Boolean readOnly, Boolean openedInJob) throws PersistenceException {
        return createJobletEditor(processItem, load, lastVersion, readOnly, openedInJob);
    }

    /**
     * Matches only the plain JobletComponent class, not the framework-specific joblet components.
     */
    public boolean isStandardJobletComponent(INode node) {
        if (node != null && node.getComponent() instanceof JobletComponent) {
            return true;
        }
        return false;
    }

    /**
     * Compares the editor site's id with the default joblet editor id only, so the Spark and Spark
     * Streaming joblet editors that openJobletEditor can open give false.
     */
    public boolean isJobletEditor(IEditorPart activeEditor) {
        if (activeEditor == null) {
            return false;
        }
        return activeEditor.getSite().getId().equals("org.talend.designer.joblet.multieditor");
    }

    /**
     * Only an expired plain JobletComponent is swapped for the palette's current joblet component
     * of the same name and palette type. If that lookup fails, or the component is not expired,
     * the original is returned.
     */
    public IComponent getUpdatedJobletComponent(IComponent component) {
        if (component instanceof JobletComponent) {
            JobletComponent jobletComp = (JobletComponent) component;
            if (jobletComp.isExpire()) {// update latest version.
                IComponent updated = ComponentsFactoryProvider.getInstance().getJobletComponent(component.getName(),
                        component.getPaletteType());
                if (updated != null) {
                    return updated;
                }
            }
        }
        return component;
    }

    /**
     * Passes the rename on to UpdateJobletUtils with true as the last flag.
     */
    public void updateJobleModifiedRelated(Item item, String oldName, String newName) {
        UpdateJobletUtils.updateRenaming(item, oldName, newName, true);
    }

    /**
     * True only for JobletGEFProcess instances; null and other processes give false.
     */
    public boolean isJobletProcess(IProcess process) {
        if (process == null) {
            return false;
        }
        if (process instanceof JobletGEFProcess) {
            return true;
        }
        return false;
    }

    /**
     * Returns the joblet component's GEF process, or null for a null or non-joblet node.
     */
    public IProcess getJobletGEFProcessFromNode(INode node) {
        if (node != null && node.getComponent() instanceof AbstractJobletComponent) {
            AbstractJobletComponent jobletComponent = (AbstractJobletComponent) node.getComponent();
            return jobletComponent.getJobletGEFProcess();
        }
        return null;
    }

}
