/*
 * Supplies joblet-specific behaviour to the process designer. It recognises joblet processes and
 * components, builds graphical joblet processes from repository items, and guards against a joblet
 * being placed inside itself. Its main job is expanding a joblet node for generation:
 * rebuildProcess builds the inner process, addJobletPrefix renames inner nodes and links with the
 * node's prefix while filling a map of old-to-new variable names, and plugNewProcess splices the
 * inner nodes into the parent list and reconnects the outer links to them. A second path,
 * getContextsFromProcess and getContextsFromNode, merges each joblet's context parameters into the
 * main job's contexts, recursing into nested joblets and reporting changes and conflicts.
 */
package org.talend.designer.joblet.ui.process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.commons.ui.runtime.exception.MessageBoxExceptionHandler;
import org.talend.core.CorePlugin;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.components.IComponentsHandler;
import org.talend.core.model.context.ContextUtils;
import org.talend.core.model.context.JobContextManager;
import org.talend.core.model.context.JobContextParameter;
import org.talend.core.model.context.link.ContextLinkService;
import org.talend.core.model.general.Project;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.INodeReturn;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.process.JobletReplaceNodeHandler;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.ProjectReference;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryEditorInput;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.update.UpdateResult;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.ui.view.RepositoryLabelProvider;
import org.talend.core.repository.utils.ConvertJobsUtil;
import org.talend.core.ui.IJobletProviderService;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.core.ui.context.view.Contexts;
import org.talend.designer.core.DesignerPlugin;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.process.AbstractProcessProvider;
import org.talend.designer.core.model.process.ConnectionManager;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.ui.editor.AbstractTalendEditor;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.jobletcontainer.JobletUtil;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.properties.controllers.ComponentListController;
import org.talend.designer.core.ui.editor.properties.controllers.ConnectionListController;
import org.talend.designer.core.ui.editor.update.UpdateManagerUtils;
import org.talend.designer.joblet.i18n.Messages;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.designer.joblet.ui.editor.JobletEditorInput;
import org.talend.designer.joblet.ui.editor.JobletMultiPageTalendEditor;
import org.talend.designer.joblet.ui.editor.JobletTalendEditorPaletteFactory;
import org.talend.designer.joblet.ui.models.AbstractJobletComponent;
import org.talend.designer.joblet.ui.models.JobletComponent;
import org.talend.designer.joblet.ui.models.JobletGEFProcess;
import org.talend.designer.joblet.ui.models.JobletInputOutputComponent;
import org.talend.designer.joblet.ui.models.JobletTriggerLinkComponent;
import org.talend.designer.joblet.utils.JobletComponentsUtils;
import org.talend.designer.joblet.utils.JobletHelper;
import org.talend.designer.joblet.utils.UpdateJobletUtils;
import org.talend.designer.joblet.utils.UpdateJobletVariablesUtils;
import org.talend.designer.maven.tools.BuildCacheManager;
import org.talend.designer.runprocess.ProcessorUtilities;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IProxyRepositoryFactory;

/**
 * Joblet provider for the designer; each override handles joblet processes or joblet components
 * itself and otherwise falls back to the behaviour of AbstractProcessProvider.
 */
public class JobletProcessProvider extends AbstractProcessProvider {

    private static Logger log = Logger.getLogger(JobletProcessProvider.class);

    private static final boolean DEBUG_JOBLET_BUILD = false;

    @Override
    public boolean isExtensionProcess(IProcess process) {
        // Every JobletGEFProcess counts as an extension process; any other process gets the
        // superclass answer.
        if (process instanceof JobletGEFProcess) {
            return true;
        }
        return super.isExtensionProcess(process);
    }

    /**
     * Linear search for the first connection whose connector name equals the given string; callers
     * pass the label of an inner joblet input/output node, so this finds the outer link of the
     * joblet node that is bound to that inner node. Returns null when no connection matches.
     */
    private IConnection getConnection(List<IConnection> connections, String uniqueName) {
        for (IConnection connection : connections) {
            if (connection.getConnectorName().equals(uniqueName)) {
                return connection;
            }
        }
        return null;
    }

    /**
     * Double-click handling for joblet nodes: a joblet component opens its joblet item in an
     * editor, while a joblet input/output component only brings up the component settings view.
     */
    @Override
    public void openNewProcessEditor(INode node) {
        IComponent component = node.getComponent();
        // The active page is looked up first but is only needed by the input/output branch below.
        IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        if (component instanceof AbstractJobletComponent) {
            Property property = ((AbstractJobletComponent) component).getProperty();
            // A joblet component with no property has nothing to open, so the call ends silently.
            if (property == null) {
                return;
            }
            IProxyRepositoryFactory factory = DesignerPlugin.getDefault().getProxyRepositoryFactory();
            try {
                // The repository is asked for the last version of the property id, so the editor
                // always opens the latest joblet version, whatever version the node itself refers
                // to.
                IRepositoryViewObject selectedProcess = factory.getLastVersion(property.getId());
                if (selectedProcess != null) {
                    // The item behind a joblet component's property is expected to be a
                    // JobletProcessItem; the joblet provider service then opens it.
                    JobletProcessItem processItem = (JobletProcessItem) selectedProcess.getProperty().getItem();
                    IJobletProviderService service = (IJobletProviderService) GlobalServiceRegister.getDefault()
                            .getService(IJobletProviderService.class);
                    service.openJobletItem(processItem);
                }
            } catch (PersistenceException e) {
                // Repository failures are shown to the user in a message box and no editor is
                // opened.
                MessageBoxExceptionHandler.process(e);
            }
        } else if (component instanceof JobletInputOutputComponent) {
            try {
                activePage.showView("org.talend.designer.core.ui.views.properties.ComponentSettingsView"); //$NON-NLS-1$
            } catch (PartInitException e) {
                MessageBoxExceptionHandler.process(e);
            }
        }
    }

    @Override
    public void loadComponentsFromExtensionPoint() {
        // Joblet components are only registered while a project is open; they are built from the
        // JOBLET items and placed in the DI component category.
        if (ProjectManager.getInstance().getCurrentProject() != null) {
            JobletComponentsUtils.initComponentsFromJoblets(ERepositoryObjectType.JOBLET, ComponentCategory.CATEGORY_4_DI);
        }
    }

    @Override
    public void loadComponentsFromExtensionPoint(ERepositoryObjectType type) {
        // Same registration, but only when the requested repository type is JOBLET; any other type
        // is ignored.
        if (ProjectManager.getInstance().getCurrentProject() != null && type == ERepositoryObjectType.JOBLET) {
            JobletComponentsUtils.initComponentsFromJoblets(ERepositoryObjectType.JOBLET, ComponentCategory.CATEGORY_4_DI);
        }
    }

    @Override
    public void loadComponentsFromExtensionPoint(ERepositoryObjectType type, IComponentsHandler componentsHandler) {
        // The components handler is not used; loading goes through the type-only overload.
        loadComponentsFromExtensionPoint(type);
    }

    /**
     * Builds the inner graphical process of a joblet node for the joblet version the node is set
     * to. The version comes from the node's PROCESS_TYPE_VERSION parameter; when it equals the
     * version of the component's property, that property's item is used directly, otherwise
     * getJobletItem resolves the item for the requested version. Example: node set to 0.2,
     * component property at 0.3, so the 0.2 item is fetched from the repository.
     */
    private org.talend.designer.core.ui.editor.process.Process buildNewGraphicProcess(INode node) {
        String version = "";
        if (node instanceof Node) {
            // Only designer Node instances carry the version parameter; for other nodes the
            // version stays empty.
            IElementParameter elementParameter = ((Node) node).getElementParameter(EParameterName.PROCESS_TYPE_VERSION.getName());
            if (elementParameter != null) {
                version = (String) elementParameter.getValue();
            }
        }
        IComponent component = node.getComponent();
        if (component instanceof AbstractJobletComponent) {
            AbstractJobletComponent jobletComponent = (AbstractJobletComponent) component;
            Property property = jobletComponent.getProperty();
            if (version != null && version.equals(property.getVersion())) {
                // Version matches, so the process is built from the item already attached to the
                // component, without a repository lookup.
                return (org.talend.designer.core.ui.editor.process.Process) getProcessFromJobletProcessItem(
                        (JobletProcessItem) property.getItem());
            } else {
                // Different version, including the version value used for the latest version:
                // getJobletItem finds that version in the node's project or its referenced
                // projects, falling back to the component's own item.
                Item jobletItem = getJobletItem(node, version);
                property = jobletItem.getProperty();
                return (org.talend.designer.core.ui.editor.process.Process) getProcessFromJobletProcessItem(
                        (JobletProcessItem) jobletItem);
            }

        }
        // Nodes whose component is not a joblet component yield no process.
        return null;
    }

    @Override
    protected org.talend.designer.core.ui.editor.process.Process buildGraphicProcessFromProperty(Property property) {
        // The default property-based build loads without a screenshot but keeps the property on
        // the process.
        return buildJobletProcessFromProperty(property, false, true);
    }

    /**
     * Gives the inner process of a joblet component. With a screenshot requested, it is rebuilt
     * from the property with screenshot and property both kept; otherwise the component's
     * getReloadedProcess provides it.
     */
    private org.talend.designer.core.ui.editor.process.Process getGraphicProcessFromComponent(
            AbstractJobletComponent component, boolean needScreenshot) {
        if (needScreenshot) {
            return buildJobletProcessFromProperty(component.getProperty(), needScreenshot, needScreenshot);
        }
        return component.getReloadedProcess(component.getProperty(), component.getName(), false);
    }

    @Override
    public org.talend.designer.core.ui.editor.process.Process buildJobletProcessFromProperty(Property property,
            boolean needScreenshot, boolean needProperty) {
        // The process is created bound to the property, and loadXmlFile reads the joblet's content
        // from it; the needScreenshot flag is passed through to that load.
        org.talend.designer.core.ui.editor.process.Process sProcess = new JobletGEFProcess(property);
        sProcess.loadXmlFile(needScreenshot);
        // The property is only removed after loading, because the load needs it; callers that pass
        // needProperty false get a process with no property attached.
        if (!needProperty) {
            sProcess.setProperty(null);
        }
        return sProcess;
    }

    /**
     * Refuses to create a joblet node inside a joblet editor when that would make the joblet
     * contain itself, directly or through nested joblets. The check only runs when the node's
     * process is a joblet process and the active editor is the joblet multi-page editor; every
     * other case uses the superclass rule.
     */
    @Override
    public boolean canCreateNode(INode node) {
        if (node.getComponent() instanceof AbstractJobletComponent) {
            if (node.getProcess() instanceof JobletGEFProcess) {
                String name = node.getProcess().getName();
                IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                        .getActiveEditor();
                if (activeEditor instanceof JobletMultiPageTalendEditor) {
                    // containCurrentJobletNode answers whether the dropped joblet is, or contains,
                    // the joblet being edited, so creation is allowed only when it returns false.
                    return !containCurrentJobletNode(name, node);
                }
            }
        }
        return super.canCreateNode(node);
    }

    /**
     * Returns the icon for a joblet process: the image stored on the process if one was set,
     * otherwise a descriptor built from the joblet's custom repository icon. The built descriptor
     * is not stored back on the process. Non-joblet processes get null.
     */
    @Override
    public ImageDescriptor getIcons(IProcess2 process) {
        if (process instanceof JobletGEFProcess) {
            ImageDescriptor image = ((JobletGEFProcess) process).getImage();
            if (image == null) {
                JobletProcessItem item = (JobletProcessItem) process.getProperty().getItem();
                Image defaultImage = RepositoryLabelProvider.getJobletCustomIcon(item.getProperty());
                image = ImageDescriptor.createFromImage(defaultImage);
            }
            return image;
        }
        return null;
    }

    @Override
    public void setIcons(IProcess process, ImageDescriptor image) {
        // Icons are only kept for joblet processes; for any other process the image is dropped.
        if (process instanceof JobletGEFProcess) {
            ((JobletGEFProcess) process).setImage(image);
        }
    }

    /**
     * Recursive containment test used by canCreateNode: true when the joblet behind the node is
     * named curName, or when any node of that joblet's process, searched recursively, is. It also
     * resets and may clear the inherited can-create flag and record the component's process, which
     * the superclass reads. A non-joblet node always yields false.
     */
    private boolean containCurrentJobletNode(String curName, INode node) {
        // The inherited flag is reset to true on each call; it is set to false only in the
        // saved-versus-opened mismatch case below.
        setCanCreateNode(true);
        if (node.getComponent() instanceof AbstractJobletComponent) {
            AbstractJobletComponent jobletComponent = (AbstractJobletComponent) node.getComponent();
            boolean inMemory = false;
            String name2 = jobletComponent.getName();
            // The joblet's process as loaded from its component, without screenshot, is searched
            // recursively for curName.
            org.talend.designer.core.ui.editor.process.Process graphicProcess = getGraphicProcessFromComponent(jobletComponent,
                    false);
            boolean inProcess = containCurrentNodeFromProcess(curName, graphicProcess);
            if (node.getProcess() instanceof JobletGEFProcess) {
                // Direct self reference: the node's joblet has the same name as the joblet being
                // edited, e.g. joblet A dropped into the editor of A.
                boolean b = curName.equals(name2);
                if (b) {
                    return b;
                }
                String componentName = node.getComponent().getName();
                IEditorReference[] reference = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                        .getEditorReferences();
                // Joblets that are open in editors may differ from their saved content, so the
                // opened copy with the component's name is searched as well.
                List<IProcess2> list = CorePlugin.getDefault().getDesignerCoreService().getOpenedProcess(reference);
                for (IProcess2 process : list) {
                    if ((process instanceof JobletGEFProcess) && componentName.equals(process.getName())) {
                        inMemory = containCurrentNodeFromProcess(curName,
                                (org.talend.designer.core.ui.editor.process.Process) process);
                        // The saved joblet contains curName but the opened one does not: creation
                        // is flagged as blocked, the component's joblet process is recorded for
                        // the superclass, and false is returned.
                        if (inProcess && !inMemory) {
                            setCanCreateNode(false);
                            setComponentProcess(((AbstractJobletComponent) node.getComponent()).getJobletGEFProcess());
                            return false;
                        }
                        // Only the first opened joblet process with the component's name is
                        // checked.
                        break;
                    }
                }
            }
            // Neither the saved nor the opened content contains curName, so there is no cycle.
            if (!inProcess && !inMemory) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * True as soon as one graphical node of the process contains curName through
     * containCurrentJobletNode; the two methods recurse into each other down the nesting of
     * joblets.
     */
    private boolean containCurrentNodeFromProcess(String curName,
            org.talend.designer.core.ui.editor.process.Process buildNewGraphicProcess) {
        List<? extends INode> graphicalNodes = buildNewGraphicProcess.getGraphicalNodes();
        for (INode node : graphicalNodes) {
            if (containCurrentJobletNode(curName, node)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public org.talend.designer.core.ui.editor.process.Process buildNewGraphicProcess(Item item) {
        // Only joblet items can be turned into a joblet graphical process; the built process keeps
        // its property.
        if (item instanceof JobletProcessItem) {
            return buildGraphicProcessFromProperty(item.getProperty());
        } else {
            // Any other item type is rejected, with the item's class name appended to the message.
            throw new IllegalArgumentException(
                    Messages.getString("JobletProcessProvider.IllegalArgument") + item.getClass().getName()); //$NON-NLS-1$
        }
    }

    @Override
    public org.talend.designer.core.ui.editor.process.Process buildNewGraphicProcess(Item node, boolean needScreenshot) {
        if (node instanceof JobletProcessItem) {
            // Here one flag drives both options: without a screenshot the property is also removed
            // from the built process.
            return this.buildJobletProcessFromProperty(node.getProperty(), needScreenshot, needScreenshot);
        } else {
            throw new IllegalArgumentException(
                    Messages.getString("JobletProcessProvider.IllegalArgument") + node.getClass().getName());//$NON-NLS-1$
        }
    }

    @Override
    public void rebuildGraphicProcessFromNode(INode node, List<INode> graphicalNodeList) {
        // Only nodes whose component is a JobletComponent are expanded; every other node is left
        // as it is.
        if (node.getComponent() instanceof JobletComponent) {
            rebuildProcess(node, graphicalNodeList);
        }
    }

    /**
     * Expands one joblet node into the parent's node list. The inner process is built for the
     * node's version, its nodes are renamed with the node's prefix, nested joblet nodes are
     * expanded first, and the result is then spliced into graphicalNodeList in place of the node.
     * The joblet's build state is recorded in the build cache at the end.
     */
    @Override
    public void rebuildProcess(INode node, List<INode> graphicalNodeList) {
        org.talend.designer.core.ui.editor.process.Process graphicProcess = buildNewGraphicProcess(node);
        // The prefix is the joblet node's unique name; inner node tA_1 under a joblet node named
        // J_1 becomes J_1_tA_1.
        String prefix = node.getUniqueName();
        if (prefix != null && (new JobletUtil()).matchExpression(prefix)) {
            // When the unique name matches the JobletUtil expression, only the part at index 1
            // after splitting on colons is kept as the prefix.
            String[] names = prefix.split(":");//$NON-NLS-1$
            prefix = names[1];
        }
        // checkedNodeForPrefix stops a node from being renamed twice when several start nodes
        // reach it; connVarsMap collects old-to-new names for nodes, their return variables and
        // column references.
        List<INode> checkedNodeForPrefix = new ArrayList<INode>();
        Map<String, String> connVarsMap = new HashMap<String, String>();
        List<INode> jobletNodes = graphicProcess.getGraphicalNodes();
        JobletReplaceNodeHandler replaceNodeHandler = null;
        for (INode jobletNode : jobletNodes) {
            try {
                // Each inner node gets its own replace handler carrying the prefix with a trailing
                // underscore; a failure here is only reported and the node is still processed
                // below.
                replaceNodeHandler = new JobletReplaceNodeHandler(prefix + "_"); //$NON-NLS-1$
                if (jobletNode instanceof AbstractNode) {
                    ((AbstractNode) jobletNode).setReplaceNodeHandler(replaceNodeHandler);
                } else if (jobletNode instanceof Node) {
                    ((Node) jobletNode).setReplaceNodeHandler(replaceNodeHandler);
                }
            } catch (Exception e) {
                ExceptionHandler.process(e);
            }
            // Renaming starts from each active subjob start and follows outgoing links; inner
            // nodes not reachable from such a start keep their names.
            if (jobletNode.isSubProcessStart() && jobletNode.isActivate()) {
                addJobletPrefix(jobletNode, prefix + "_", checkedNodeForPrefix, connVarsMap); //$NON-NLS-1$
            }
        }
        // With all renames collected, references to the old names inside the inner nodes'
        // parameters are rewritten through connVarsMap.
        UpdateJobletVariablesUtils.updateConnVarsForJobletNodes(jobletNodes, connVarsMap);
        // Nested expansion replaces entries of jobletNodes, so iterating the live list would skip
        // or repeat nodes.
        List<INode> copyOfJobletNodes = new ArrayList<>(jobletNodes);// snapshot, the loop below modifies jobletNodes
        for (INode curNode : copyOfJobletNodes) {
            if (curNode.isActivate() && curNode.getComponent() instanceof AbstractJobletComponent) {
                // A nested joblet node is expanded into this joblet's node list before this list
                // itself is spliced into the parent, so expansion runs depth first.
                rebuildGraphicProcessFromNode(curNode, jobletNodes);
                String uniqueNamePrefix = prefix + "_";
                String uniqueName = curNode.getUniqueName();
                // After nested expansion, the nested joblet's own name no longer exists, so its
                // mapping is dropped. Example: prefix J_1 and nested name J_1_J_2 give
                // originalName J_2, which is removed from connVarsMap.
                if (uniqueName.startsWith(uniqueNamePrefix)) {
                    String originalName = uniqueName.substring(uniqueNamePrefix.length(), uniqueName.length());
                    if (connVarsMap.containsKey(originalName)) {
                        connVarsMap.remove(originalName);
                    }
                }
            }
        }
        // The parent's activation state is saved, the parent is deactivated while nodes are
        // spliced in and then restored; when the parent is not a designer Process the state
        // restored is true.
        boolean active = true;
        if (node.getProcess() instanceof org.talend.designer.core.ui.editor.process.Process) {
            active = ((org.talend.designer.core.ui.editor.process.Process) node.getProcess()).isActivate();
        }
        node.getProcess().setActivate(false);
        this.plugNewProcess(graphicalNodeList, node, jobletNodes, connVarsMap);
        node.getProcess().setActivate(active);
        // cache build status
        Property jobletProperty = graphicProcess.getProperty();
        // The joblet property is cached as built only once; later expansions of the same joblet
        // find it already recorded.
        if (!BuildCacheManager.getInstance().isJobletBuild(jobletProperty)) {
            BuildCacheManager.getInstance().putJobletCache(jobletProperty);
        }
    }

    /**
     * Adds the prefix to the unique names of the node and of the nodes reached through its outgoing connections.
     *
     * @param node
     * @param prefix
     * @param checkedNode We need to make sure not check or change one node more than once. So we have to record the
     * checked node.
     * @param connVarsMap
     */
    private void addJobletPrefix(INode node, String prefix, List<INode> checkedNode, Map<String, String> connVarsMap) {
        // A node already visited is skipped, which also stops the walk on cycles in the link
        // graph.
        if (checkedNode.contains(node)) {
            return;
        }
        checkedNode.add(node);
        String originalNodeUniqueName = node.getUniqueName();
        // Example: prefix J_1_ and unique name tA_1 give J_1_tA_1, while the label keeps tA_1 so
        // the node still shows its inner name.
        String newNodeUniqueName = prefix + originalNodeUniqueName;
        node.setPropertyValue(EParameterName.UNIQUE_NAME.getName(), newNodeUniqueName);
        node.setLabel(originalNodeUniqueName);
        // Component-list parameters in the other nodes of the same process that name the old
        // unique name are switched to the new one.
        ComponentListController.renameComponentUniqueName(originalNodeUniqueName, newNodeUniqueName,
                node.getProcess().getGraphicalNodes());
        // Only the first mapping for a name is kept. Each return variable is mapped too: a return
        // named NB_LINE maps tA_1_NB_LINE to J_1_tA_1_NB_LINE.
        if (connVarsMap != null && !connVarsMap.containsKey(originalNodeUniqueName)) {
            connVarsMap.put(originalNodeUniqueName, newNodeUniqueName);
            for (INodeReturn nr : node.getReturns()) {
                connVarsMap.put(originalNodeUniqueName + "_" + nr.getName(), newNodeUniqueName + "_" + nr.getName()); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
            }
        }
        // Outgoing links are treated as designer Connection objects so their names and unique
        // names can be changed.
        for (Connection connection : (List<Connection>) (List<?>) node.getOutgoingConnections()) {
            // change connection name.
            if (connection.getLineStyle().hasConnectionCategory(EConnectionType.UNIQUE_NAME)) {
                String oldConnectionName = connection.getName();
                String newConnectionName = prefix + connection.getName();
                IExternalNode externalNode = node.getExternalNode();
                if (externalNode != null) {
                    externalNode.renameOutputConnection(oldConnectionName, newConnectionName);
                }
                externalNode = connection.getTarget().getExternalNode();
                if (externalNode != null) {
                    externalNode.renameInputConnection(oldConnectionName, newConnectionName);
                }
                if (connection.getTarget().getComponent() instanceof AbstractJobletComponent) {
                    ConnectionListController.renameConnectionInElement(oldConnectionName, newConnectionName,
                            connection.getTarget());
                }
                ConnectionListController.renameConnection(oldConnectionName, newConnectionName,
                        node.getProcess().getGraphicalNodes());
                connection.setName(newConnectionName);
                // Column references of the form oldLink.column are added to the map so they can be
                // rewritten to newLink.column later.
                if (connection.getMetadataTable() != null) {
                    UpdateJobletVariablesUtils.addConnVarsMap(connection.getMetadataTable().getListColumns(), oldConnectionName,
                            newConnectionName, connVarsMap);
                }
            } else if (connection.getLineStyle().hasConnectionCategory(256)) {
                // Links whose line style has category 256 only get the prefix on their unique
                // name; none of the reference renaming above is done for them.
                connection.setUniqueName(prefix + connection.getUniqueName());
            }
            // The walk stops at targets that start their own subjob; those are renamed from
            // rebuildProcess when they are active starts.
            if (!connection.getTarget().isSubProcessStart()) {
                addJobletPrefix(connection.getTarget(), prefix, checkedNode, connVarsMap);
            }
        }
    }

    /*
     * Replace the joblet node to all the joblet inner node
     */
    private void plugNewProcess(List<INode> finalProcessNodeList, INode jobletNodeToReplace, List<INode> jobletProcessNodeList,
            Map<String, String> connParMap) {
        // get the current node - to replace - position
        int indexToAdd = finalProcessNodeList.indexOf(jobletNodeToReplace);

        // remove the joblet node to replace from the process
        finalProcessNodeList.remove(jobletNodeToReplace);

        // The outer links of the joblet node; each is reconnected to the inner node bound to it
        // through the inner input or output component.
        List<IConnection> jobletIncomingConnections = jobletNodeToReplace.getIncomingConnections();
        List<IConnection> jobletOutgoingConnections = jobletNodeToReplace.getOutgoingConnections();
        // Column-variable renames caused by rewiring are collected here and applied at the end,
        // separately from connParMap, which only feeds the condition updates further down.
        Map<String, String> connVarsMap = new HashMap<String, String>();
        // Ordinary inner nodes are inserted where the joblet node was, keeping their inner order;
        // input/output nodes are not inserted, only their links are rewired. Example: parent [A,
        // J, B] with J at index 1 and inner nodes [IN, X, Y, OUT] gives [A, X, Y, B].
        for (INode nodeInJoblet : jobletProcessNodeList) {
            // Just replace the nodes(exclude JobletInputOutputComponent) to final process.
            IComponent jlComponent = nodeInJoblet.getComponent();
            // The joblet node type decides how the outer link is attached; each branch sets
            // source, target and the old and new link names used by the renaming step after the
            // switch.
            if (jlComponent instanceof JobletInputOutputComponent) {
                INode jobletSource = null, jobletTarget = null;
                String originalSourceConnectionName = null, newSourceConnectionName = null, originalTargetConnectionName = null, newTargetConnectionName = null;
                EJobletNodeType jobletNodeType = ((JobletInputOutputComponent) jlComponent).getJobletNodeType();
                switch (jobletNodeType) {
                // Data input: needs at least one outer incoming link and an inner link leaving the
                // input node; only the first inner link is used.
                case INPUT:
                    // input node, must at least exist an incoming connection
                    if (jobletIncomingConnections.size() > 0) {
                        // input node must contain an outcoming connection
                        if (!nodeInJoblet.getOutgoingConnections().isEmpty()) {
                            Connection inputNodeOutputConnection = (Connection) nodeInJoblet.getOutgoingConnections().get(0);
                            INode inputNodeTarget = inputNodeOutputConnection.getTarget();
                            // here must find the matched by id.
                            IConnection jobletInputConnection = JobletHelper.findMatchedIncomingConnection4Input(
                                    jobletNodeToReplace, nodeInJoblet);
                            // No outer link matches this input, so the inner link is removed from
                            // its target and the rest of the handling for this node is skipped.
                            if (jobletInputConnection == null) {
                                // remove data connection from the input node to prevent further error
                                inputNodeTarget.removeInput(inputNodeOutputConnection);
                                continue;
                            } else {
                                jobletSource = jobletInputConnection.getSource();
                                // Input wired straight to an output inside the joblet: the outer
                                // incoming link is dropped and the outer outgoing link, bound to
                                // that output by label, is reconnected from the outer source to
                                // the outer target.
                                if (inputNodeTarget.getComponent() instanceof JobletInputOutputComponent) {
                                    IConnection jobletOutputConnec = this.getConnection(jobletOutgoingConnections,
                                            inputNodeTarget.getLabel());
                                    // remove the connection from the joblet incoming node
                                    jobletSource.removeOutput(jobletInputConnection);
                                    // check there is a connection between the output and the input joblet node
                                    if (jobletOutputConnec != null) {
                                        jobletTarget = jobletOutputConnec.getTarget();
                                        // get the MetaName to reuse schema (if there is also a transform, it will use one)
                                        jobletOutputConnec.setConnectorName(EConnectionType.FLOW_MAIN.getName());
                                        jobletOutputConnec.setMetaName(jobletInputConnection.getMetaName());
                                        // The input id is read before reconnect and written back
                                        // afterwards unless it is -1.
                                        int inputId = jobletOutputConnec.getInputId();
                                        jobletOutputConnec.reconnect(jobletSource, jobletTarget, jobletOutputConnec.getLineStyle());
                                        if (inputId != -1) {
                                            jobletOutputConnec.setInputId(inputId);
                                        }
                                        originalSourceConnectionName = jobletInputConnection.getName();
                                        newSourceConnectionName = jobletOutputConnec.getName();
                                        originalTargetConnectionName = jobletInputConnection.getName();
                                        newTargetConnectionName = jobletOutputConnec.getName();
                                        boolean equals = EConnectionType.FLOW_MAIN.equals(inputNodeOutputConnection.getLineStyle())
                                                || EConnectionType.FLOW_MERGE.equals(inputNodeOutputConnection.getLineStyle());
                                        // The outer source becomes a start node only when the
                                        // inner link is a main or merge link and checkIfCanBeStart
                                        // allows it; otherwise its start mark is cleared.
                                        jobletSource.setStart(equals && jobletSource.checkIfCanBeStart());
                                    }
                                } else {
                                    // Usual case: the outer incoming link is re-targeted to the
                                    // inner node, takes the inner link's line style and
                                    // partitioning settings, and keeps the inner link's input id
                                    // unless that id is -1.
                                    jobletTarget = inputNodeTarget;
                                    int inputId = inputNodeOutputConnection.getInputId();
                                    jobletInputConnection.reconnect(jobletSource, jobletTarget, inputNodeOutputConnection.getLineStyle());
                                    
                                    synchronizeConnectionElementParameter(jobletInputConnection, inputNodeOutputConnection);
                                    
                                    if (inputId != -1) {
                                        jobletInputConnection.setInputId(inputId);
                                    }
                                    // remove the connection attach to the old unique name,or the exchange will goes
                                    // wrong.
                                    inputNodeTarget.removeInput(inputNodeOutputConnection);
                                    // On the target side, references to the inner link name are
                                    // renamed to the outer link name after the switch.
                                    originalTargetConnectionName = inputNodeOutputConnection.getName();
                                    newTargetConnectionName = jobletInputConnection.getName();
                                    boolean equals = EConnectionType.FLOW_MAIN.equals(inputNodeOutputConnection.getLineStyle())
                                            || EConnectionType.FLOW_MERGE.equals(inputNodeOutputConnection.getLineStyle());
                                    jobletSource.setStart(equals && jobletSource.checkIfCanBeStart());
                                }
                                // Column references are rewritten from the old target-side link
                                // name to the outer link name.
                                if (jobletInputConnection.getMetadataTable() != null) {
                                    UpdateJobletVariablesUtils.addConnVarsMap(
                                            jobletInputConnection.getMetadataTable().getListColumns(),
                                            originalTargetConnectionName, newTargetConnectionName, connVarsMap);
                                }
                            }
                        }
                    }
                    break;
                // Output and trigger output: the outer outgoing link is found by the inner node's
                // label and needs an inner link arriving at the output node; only the first
                // incoming inner link is used.
                case TRIGGER_OUTPUT:
                case OUTPUT:
                    IConnection jobletOutputConnection = this.getConnection(jobletOutgoingConnections,
                            nodeInJoblet.getLabel());
                    // check it is linked to the job with an outgoing connection
                    if (jobletOutputConnection != null) {
                        // output must at least exist an incoming connection
                        if (!nodeInJoblet.getIncomingConnections().isEmpty()) {
                            IConnection inputNodeInputConnection = (IConnection) nodeInJoblet.getIncomingConnections()
                                    .get(0);
                            INode inputNodeSource = (INode) inputNodeInputConnection.getSource();
                            // An inner source that is itself an input/output node is the
                            // pass-through case already handled in the INPUT branch, so nothing is
                            // done here.
                            if (!(inputNodeSource.getComponent() instanceof JobletInputOutputComponent)) {
                                // remove the output connection of the node source of the inputNodeInputConnection
                                inputNodeSource.removeOutput(inputNodeInputConnection);
                                jobletSource = inputNodeSource;
                                jobletTarget = jobletOutputConnection.getTarget();
                                // Both kinds copy the inner connector name; only a data output
                                // also copies the meta name, and only a data output adds
                                // column-variable renames below.
                                if (jobletNodeType == EJobletNodeType.TRIGGER_OUTPUT) {
                                    jobletOutputConnection.setConnectorName(inputNodeInputConnection.getConnectorName());
                                } else {
                                    jobletOutputConnection.setConnectorName(inputNodeInputConnection.getConnectorName());
                                    jobletOutputConnection.setMetaName(inputNodeInputConnection.getMetaName());
                                }
                                // The outer outgoing link now starts at the inner source node, and
                                // source-side references to the inner link name are renamed to it.
                                jobletOutputConnection.reconnect(jobletSource, jobletTarget, jobletOutputConnection.getLineStyle());
                                originalSourceConnectionName = inputNodeInputConnection.getName();
                                newSourceConnectionName = jobletOutputConnection.getName();
                                if (jobletNodeType != EJobletNodeType.TRIGGER_OUTPUT) {
                                    if (jobletOutputConnection.getMetadataTable() != null) {
                                        UpdateJobletVariablesUtils.addConnVarsMap(jobletOutputConnection.getMetadataTable()
                                                .getListColumns(), originalSourceConnectionName, newSourceConnectionName,
                                                connVarsMap);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Trigger input: the outer incoming trigger is found through a parameter of the
                // joblet node named after the inner node's label.
                case TRIGGER_INPUT:
                    // input node, must at least exist an incoming connection
                    if (jobletIncomingConnections.size() > 0) {
                        // input node must contain an outcoming connection
                        if (!nodeInJoblet.getOutgoingConnections().isEmpty()) {
                            IConnection inputNodeOutputConnection = (IConnection) nodeInJoblet.getOutgoingConnections()
                                    .get(0);
                            INode inputNodeTarget = (INode) inputNodeOutputConnection.getTarget();
                            IConnection jobletInputConnection = null;
                            IElementParameter elementParameter = jobletNodeToReplace.getElementParameter(nodeInJoblet.getLabel());
                            if (elementParameter != null) { // find the component name.
                                // The child COMPONENT_LIST value names the component the trigger
                                // comes from; designer connections are matched on their meta name,
                                // other connections on their source's unique name.
                                IElementParameter triggerComponentParam = elementParameter
                                        .getChildParameters().get(EParameterName.COMPONENT_LIST.getName());
                                if (triggerComponentParam != null && triggerComponentParam.getValue() instanceof String) {
                                    for (IConnection conn : jobletIncomingConnections) {
                                        if (conn instanceof Connection) {
                                            if (((Connection) conn).getMetaName()
                                                    .equals(triggerComponentParam.getValue().toString())) {
                                                jobletInputConnection = conn;
                                                break;
                                            }
                                        } else if (conn.getSource().getUniqueName()
                                                .equals(triggerComponentParam.getValue().toString())) {
                                            jobletInputConnection = conn;
                                            break;
                                        }
                                    }
                                }
                                // Fallback: the parameter value is read as a connection type, and
                                // a link is only chosen when exactly one outer incoming link has
                                // that type. With two such links nothing is chosen.
                                if (jobletInputConnection == null) {
                                    EConnectionType typeFromName = EConnectionType.getTypeFromName(elementParameter.getValue()
                                            .toString());
                                    if (typeFromName != null) {
                                        final List<? extends IConnection> jobletIncomingConnectionsFromType = jobletNodeToReplace
                                                .getIncomingConnections(typeFromName);
                                        if (jobletIncomingConnectionsFromType.size() == 1) {
                                            jobletInputConnection = jobletIncomingConnectionsFromType.get(0);
                                        }
                                    }
                                }
                            }
                            // No matching outer trigger, so this inner trigger input is left
                            // unconnected and the node is skipped.
                            if (jobletInputConnection == null) {
                                // can't find the matched incoming connection for the joblet node, so just skip it.
                                continue;
                            }
                            jobletSource = jobletInputConnection.getSource();
                            // Trigger input wired straight to a trigger link component: the outer
                            // incoming trigger is dropped and the outer outgoing link for that
                            // component is reconnected from the outer source to its outer target.
                            if (inputNodeTarget.getComponent() instanceof JobletTriggerLinkComponent) {
                                IConnection jobletOutputConnec = this.getConnection(jobletOutgoingConnections,
                                        inputNodeTarget.getLabel());
                                // remove the connection from the joblet incoming node
                                jobletSource.removeOutput(jobletInputConnection);
                                // check there is a connection between the output and the input joblet node
                                if (jobletOutputConnec != null) {
                                    jobletTarget = jobletOutputConnec.getTarget();
                                    // get the MetaName to reuse schema (if there is also a transform, it will use one)
                                    jobletOutputConnec.setConnectorName(EConnectionType.FLOW_MAIN.getName());
                                    jobletOutputConnec.setMetaName(jobletInputConnection.getMetaName());
                                    // Here the input id is taken from the inner link, not from the
                                    // outer outgoing link, and is written back unless it is -1.
                                    int inputId = inputNodeOutputConnection.getInputId();
                                    jobletOutputConnec.reconnect(jobletSource, jobletTarget, jobletOutputConnec.getLineStyle());
                                    if (inputId != -1) {
                                        jobletOutputConnec.setInputId(inputId);
                                    }
                                    originalSourceConnectionName = jobletInputConnection.getName();
                                    newSourceConnectionName = jobletOutputConnec.getName();
                                    originalTargetConnectionName = jobletInputConnection.getName();
                                    newTargetConnectionName = jobletOutputConnec.getName();
                                }
                            } else {
                                // Usual case: the outer trigger is re-targeted to the inner node,
                                // keeping the inner link's line style, and the inner link is
                                // removed from the target.
                                jobletTarget = inputNodeTarget;
                                jobletInputConnection.reconnect(jobletSource, jobletTarget,
                                        inputNodeOutputConnection.getLineStyle());
                                inputNodeTarget.removeInput(inputNodeOutputConnection);
                                originalTargetConnectionName = inputNodeOutputConnection.getName();
                                newTargetConnectionName = jobletInputConnection.getName();
                            }
                        }
                    } else {
                        // With no outer incoming link at all, each inner link leaving the trigger
                        // input node is removed from its target, since the trigger input node is
                        // not added to the final list.
                        if (!nodeInJoblet.getOutgoingConnections().isEmpty()) {
                            for (int i = 0; i < nodeInJoblet.getOutgoingConnections().size(); i++) {
                                IConnection inputNodeOutputConnection = (IConnection) nodeInJoblet.getOutgoingConnections().get(i);
                                INode inputNodeTarget = (INode) inputNodeOutputConnection.getTarget();
                                inputNodeTarget.removeInput(inputNodeOutputConnection);
                            }
                        }
                    }
                    break;
                default:
                    // Other input/output types are inserted like ordinary nodes, unless a node
                    // with the same unique name is already in the list.
                    if (!existedNodeInJoblet(finalProcessNodeList, nodeInJoblet)) {
                        finalProcessNodeList.add(indexToAdd, nodeInJoblet);
                        indexToAdd++;
                    }
                    break;
                }
                // rename link / schema / trigger
                if (jobletSource != null && jobletTarget != null) {
                    if (originalSourceConnectionName != null) {
                        IExternalNode externalNode = jobletSource.getExternalNode();
                        if (externalNode != null) {
                            externalNode.renameOutputConnection(originalSourceConnectionName, newSourceConnectionName);
                        }
                        // Connection lists are updated only in the joblet's nodes, which are the
                        // ones now placed in the final list.
                        ConnectionListController.renameConnection(originalSourceConnectionName, newSourceConnectionName,
                                jobletProcessNodeList);
                    }
                    if (originalTargetConnectionName != null) {
                        IExternalNode externalNode = jobletTarget.getExternalNode();
                        if (jobletTarget.getExternalNode() != null) {
                            externalNode.renameInputConnection(originalTargetConnectionName, newTargetConnectionName);
                        }
                        ConnectionListController.renameConnection(originalTargetConnectionName, newTargetConnectionName,
                                jobletProcessNodeList);
                    }
                }
            } else { // other nodes (not input_output component)
                // Nodes already present by unique name are not inserted again; inserted nodes are
                // moved to the parent's process first.
                if (!existedNodeInJoblet(finalProcessNodeList, nodeInJoblet)) {
                    nodeInJoblet.setProcess(jobletNodeToReplace.getProcess());
                    finalProcessNodeList.add(indexToAdd, nodeInJoblet);
                    // change the index to add the following node at the correct place
                    indexToAdd++;
                }
                // update the conditions of the outgoing connections with the joblet node prefix
                int outsize = nodeInJoblet.getOutgoingConnections().size();
                if (outsize > 0) {
                    for (int i = 0; i < outsize; i++) {
                        Connection cc = (Connection) nodeInJoblet.getOutgoingConnections().get(i);
                        Set<Map.Entry<String, String>> map = connParMap.entrySet();
                        for (Map.Entry<String, String> mapEntry : map) {
                            final Map.Entry<String, String> entry = mapEntry;
                            ConnectionListController.updateConnectionCondition(cc, jobletNodeToReplace.getUniqueName() + "_",
                                    entry.getKey());
                        }
                    }
                }
            }
        }
        // Column references collected while rewiring are applied to all inner nodes once every
        // link has been reconnected.
        UpdateJobletVariablesUtils.updateConnVarsForJobletNodes(jobletProcessNodeList, connVarsMap);
    }

    /**
     * Copies the partitioning choice of the inner link onto the outer link re-targeted in its
     * place. At most one mode is copied, checked in the order partitioner, repartitioner,
     * departitioner: the partitioner also copies partition count and queue size, the departitioner
     * its queue size, and the repartitioner only the flag. When none is set on the inner link, the
     * outer link is left unchanged.
     */
    private static void synchronizeConnectionElementParameter(IConnection jobletInputConnection,
            IConnection inputNodeOutputConnection) {
        
        String partitionerName = EParameterName.PARTITIONER.getName();
        String repartitionerName = EParameterName.REPARTITIONER.getName();
        String departitionerName = EParameterName.DEPARTITIONER.getName();
        String numPartitionsName = EParameterName.NUM_PARTITIONS.getName();
        String partQueueSizeName = EParameterName.PART_QUEUE_SIZE.getName();
        String departQueueSizeName = EParameterName.DEPART_QUEUE_SIZE.getName();
        
        IElementParameter partitioner = inputNodeOutputConnection.getElementParameter(partitionerName);
        IElementParameter repartitioner = inputNodeOutputConnection.getElementParameter(repartitionerName);
        IElementParameter departitioner = inputNodeOutputConnection.getElementParameter(departitionerName);
        
        if (partitioner != null && Boolean.parseBoolean(partitioner.getValue().toString())) {
            jobletInputConnection.getElementParameter(partitionerName).setValue(true);
            jobletInputConnection.getElementParameter(numPartitionsName).setValue(inputNodeOutputConnection.getElementParameter(numPartitionsName).getValue());
            jobletInputConnection.getElementParameter(partQueueSizeName).setValue(inputNodeOutputConnection.getElementParameter(partQueueSizeName).getValue());
        } else if (repartitioner != null && Boolean.parseBoolean(repartitioner.getValue().toString())){
            jobletInputConnection.getElementParameter(repartitionerName).setValue(true);
        } else if (departitioner != null && Boolean.parseBoolean(departitioner.getValue().toString())) {
            jobletInputConnection.getElementParameter(departitionerName).setValue(true);
            jobletInputConnection.getElementParameter(departQueueSizeName).setValue(inputNodeOutputConnection.getElementParameter(departQueueSizeName).getValue());
        }
    }

    private boolean existedNodeInJoblet(List<INode> finalProcessNodeList, INode nodeInJoblet) {
        // A null list or node counts as not present.
        if (finalProcessNodeList == null || nodeInJoblet == null) {
            return false;
        }
        if ("input_output_1_TRIGGER_OUTPUT_1".equals(nodeInJoblet.getUniqueName())) {
            nodeInJoblet.getClass();
        }
        // Presence is decided by unique name, not by object identity, so a different node with the
        // same unique name also counts.
        String uniqueName = nodeInJoblet.getUniqueName();
        for (INode node : finalProcessNodeList) {
            if (node.getUniqueName().equals(uniqueName)) {
                return true;
            }
        }
        return false;
    }

    private void handleOrchestrationLinks(List<INode> finalProcessNodeList, INode jobletNodeToReplace,
            List<INode> jobletProcessNodeList, List<IConnection> jobletIncomingConnections,
            List<IConnection> jobletOutgoingConnections) {
        // incoming connection need re-link
        List<IConnection> handleConnections = new ArrayList<>();
        // skip main flow lines, keep the others
        if (jobletIncomingConnections != null && !jobletIncomingConnections.isEmpty()) {
            for (int i = 0; i < jobletIncomingConnections.size(); i++) {
                IConnection connection = jobletIncomingConnections.get(i);
                if (connection.getLineStyle() != EConnectionType.FLOW_MAIN) {
                    handleConnections.add(connection);
                }
            }
        }
        for (IConnection conn : handleConnections) {
            INode source = conn.getSource();
            INode target = findTargetNode(conn, jobletNodeToReplace, finalProcessNodeList, jobletProcessNodeList);
            if (target == null) {
                promptUserPlugFailure(conn);
                continue;
            }
            conn.reconnect(source, target, conn.getLineStyle());
        }
        // outgoing connection need re-link
        handleConnections.clear();
        if (jobletOutgoingConnections != null && !jobletOutgoingConnections.isEmpty()) {
            for (int i = 0; i < jobletOutgoingConnections.size(); i++) {
                IConnection connection = jobletOutgoingConnections.get(i);
                if (connection.getLineStyle() != EConnectionType.FLOW_MAIN) {
                    handleConnections.add(connection);
                }
            }
        }
        for (IConnection conn : handleConnections) {
            INode source = findSourceNode(conn, jobletNodeToReplace, finalProcessNodeList, jobletProcessNodeList);
            INode target = conn.getTarget();
            if (target == null) {
                promptUserPlugFailure(conn);
                continue;
            }
            conn.reconnect(source, target, conn.getLineStyle());
        }
    }

    private void promptUserPlugFailure(IConnection conn) {
        log.warn("Plug connection " + conn.toString() + " fail.");
    }

    private INode findTargetNode(IConnection conn, INode jobletNode, List<INode> finalProcessNodeList,
            List<INode> withinJobletNodeList) {
        if (withinJobletNodeList == null || withinJobletNodeList.isEmpty()) {
            return null;
        }
        List<INode> inputOutputNodes = findAllInputOutputNodes(withinJobletNodeList);
        if (inputOutputNodes != null && !inputOutputNodes.isEmpty()) {
            return findByInputAndOuputNode(conn, inputOutputNodes, false);
        } else {
            // then scan all joblet nodes, and return the first valid node.
            return findDirectInNodes(withinJobletNodeList, conn, false);
        }
    }

    private INode findSourceNode(IConnection conn, INode jobletNode, List<INode> finalProcessNodeList,
            List<INode> withinJobletNodeList) {
        if (withinJobletNodeList == null || withinJobletNodeList.isEmpty()) {
            return null;
        }
        List<INode> inputOutputNodes = findAllInputOutputNodes(withinJobletNodeList);
        if (inputOutputNodes != null && !inputOutputNodes.isEmpty()) {
            return findByInputAndOuputNode(conn, inputOutputNodes, true);
        } else {
            return findDirectInNodes(withinJobletNodeList, conn, true);
        }
    }

    private INode findByInputAndOuputNode(IConnection connection, List<INode> inputOutputNodes, boolean asSource) {
        // using this route first
        for (INode node : inputOutputNodes) {
            List<? extends IConnection> connections = asSource ? node.getIncomingConnections() : node.getOutgoingConnections();
            if (connections == null || connections.isEmpty()) {
                continue;
            }
            for (IConnection conn : connections) {
                INode reconnectNode = asSource ? conn.getSource() : conn.getTarget();
                if (isJobletInputOutputNode(reconnectNode, null)) {
                    continue;
                }
                if (reconnectValid(connection, reconnectNode, asSource)) {
                    return reconnectNode;
                }
            }
        }
        return null;
    }

    private INode findDirectInNodes(List<INode> withinJobletNodeList, IConnection conn, boolean asSource) {
        if (withinJobletNodeList == null || withinJobletNodeList.isEmpty()) {
            return null;
        }
        for (INode node : withinJobletNodeList) {
            if (isJobletInputOutputNode(node, null)) {
                continue;
            }
            if (reconnectValid(conn, node, asSource)) {
                return node;
            }
        }
        return null;
    }

    private boolean reconnectValid(IConnection conn, INode node, boolean asSource) {
        if (asSource) {
            return ConnectionManager.canConnectToSource(conn.getSource(), node, conn.getTarget(), conn.getLineStyle(),
                    conn.getConnectorName(), conn.getCondition());
        } else {
            return ConnectionManager.canConnectToTarget(conn.getSource(), conn.getTarget(), node, conn.getLineStyle(),
                    conn.getConnectorName(), conn.getCondition());
        }
    }

    private List<INode> findAllInputOutputNodes(List<INode> withinJobletNodeList) {
        if (withinJobletNodeList == null || withinJobletNodeList.isEmpty()) {
            return null;
        }
        List<INode> res = new ArrayList<>();
        for (INode node : withinJobletNodeList) {
            if (node.getComponent() instanceof JobletInputOutputComponent) {
                res.add(node);
            }
        }
        return res;
    }

    private boolean isJobletInputOutputNode(INode node, EJobletNodeType type) {
        if (node.getComponent() instanceof JobletInputOutputComponent) {
            EJobletNodeType jobletNodeType = ((JobletInputOutputComponent) node.getComponent()).getJobletNodeType();
            if (type == null) {
                return true;
            }
            if (jobletNodeType == type) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Adds a copy of the joblet parameter, tagged with repositoryContextId as its source, to each
     * context of the manager named contextGroup. No duplicate check is made here; callers first
     * confirm that the parameter is missing.
     */
    private void addParameterFromNode(ContextParameterType jobletParam, IContextManager contextManager, String contextGroup,
            String repositoryContextId) {
        for (IContext context : contextManager.getListContext()) {
            if (!contextGroup.equals(context.getName())) {
                continue;
            }
            JobContextParameter contextParam = new JobContextParameter();
            ContextUtils.updateParameter(jobletParam, contextParam);
            contextParam.setSource(repositoryContextId);
            contextParam.setContext(context);
            context.getContextParameterList().add(contextParam);
        }
    }

    private void changeParameterFromNode(List<ContextType> contextList, IContextManager contextManager,
            List<String> changedParam, String defaultContext, Map<String, Item> itemMap, Map renameMap) {
        for (IContext context : contextManager.getListContext()) {
            ContextType type = ContextUtils.getContextTypeByName(contextList, context.getName(), defaultContext);
            if (type == null) {
                continue;
            }
            for (String name : changedParam) {
                ContextParameterType param = ContextUtils.getContextParameterTypeByName(type, name);
                if (param == null) {
                    continue;
                }

                for (IContextParameter paraNeedChange : context.getContextParameterList()) {
                    if (renameMap != null && renameMap.size() > 0) {
                        String newName = getRenamedVarName(paraNeedChange.getName(), renameMap);
                        if (newName != null && param.getName().equals(newName)
                                && param.getRepositoryContextId().equals(paraNeedChange.getSource())) {
                            ContextUtils.updateParameter(param, paraNeedChange);
                        }
                    } else if (param.getName().equals(paraNeedChange.getName()) && param.getRepositoryContextId() != null
                            && param.getRepositoryContextId().equals(paraNeedChange.getSource())) {
                        ContextUtils.updateParameter(param, paraNeedChange);
                    }
                }
            }
        }
    }

    /**
     * Parameters that left the joblet are not deleted from the main job; their source is set to
     * built-in in every context that has them, so they stay as ordinary local parameters.
     */
    private void removeParameterFromNode(IContextManager contextManager, Set<String> removedParam) {
        for (IContext context : contextManager.getListContext()) {
            for (String para : removedParam) {
                IContextParameter contextParameter = context.getContextParameter(para);
                if (contextParameter == null) {
                    continue;
                }
                contextParameter.setSource("built-in");
            }
        }
    }

    @Override
    public List<String> updateProcessContexts(IProcess process) {
        // A null process gives null rather than an empty list.
        if (process == null) {
            return null;
        }
        List<String> labelList = new ArrayList<>();
        // The repository context mapping is built once and passed down through the recursion.
        Map<String, Item> itemMap = ContextUtils.getRepositoryContextItemIdMapping();
        this.getContextsFromProcess(process, process, labelList, itemMap);
        // After merging, the contexts view is switched to the current contexts so the changes show
        // in the UI.
        Contexts.switchToCurContextsView();
        return labelList;
    }

    @Override
    public Pair<List<String>, Map<String, Set<String>>> updateProcessContextsWithoutUI(IProcess process) {
        // Same merge as updateProcessContexts but without touching the UI; the labels describe
        // added, changed and removed parameters, and the map lists, for each joblet parameter
        // name, the joblet components that changed a main parameter of another source.
        if (process == null) {
            return null;
        }
        List<String> labelList = new ArrayList<>();
        Map<String, Item> itemMap = ContextUtils.getRepositoryContextItemIdMapping();
        Map<String, Set<String>> contextParametersConflicts = this.getContextsFromProcess(process, process, labelList, itemMap);
        return Pair.of(labelList, contextParametersConflicts);
    }

    /**
     * Walks the graphical nodes of process and merges each joblet node's contexts into
     * mainProcess. process differs from mainProcess only in the recursion into nested joblets, so
     * nested parameters also end up in the main job. Conflict maps from all nodes are merged into
     * one.
     */
    private Map<String, Set<String>> getContextsFromProcess(IProcess mainProcess, IProcess process, List<String> labelList,
            Map<String, Item> itemMap) {
        List<? extends INode> graphicalNodes = process.getGraphicalNodes();
        // The main job's rename map, from link-file name to current name, is computed from the
        // main process for each call, so nested calls use the same main map.
        Map<String, String> mainProcessContextRenameMap = ContextUtils.calculateRenamedMapFromLinkFile(this
                .getProcessProjectLable(mainProcess), mainProcess.getId(), mainProcess.getContextManager().getListContext());
        Map<String, Set<String>> contextParametersConflicts = new HashMap<>();
        for (INode node : graphicalNodes) {
            Map<String, Set<String>> conflictMap = this.getContextsFromNode(mainProcess, labelList, node, process, itemMap,
                    mainProcessContextRenameMap);
            contextParametersConflicts = mergeMaps(contextParametersConflicts, conflictMap);
        }
        return contextParametersConflicts;
    }

    /**
     * Merges one joblet node's contexts into the main job. For each main context and each joblet
     * context of the same name, parameters are added or updated; for other pairs, parameters of
     * the joblet's default context are added only when missing. Parameters tied to this joblet
     * that it no longer has become built-in, and nested joblets are processed last.
     */
    private Map<String, Set<String>> getContextsFromNode(IProcess mainProcess, List<String> labelList, INode node,
            IProcess process, Map<String, Item> itemMap, Map<String, String> mainProcessContextRenameMap) {

        Map<String, Set<String>> contextParametersConflicts = new HashMap<>();

        // Only JobletComponent nodes are handled; any other node yields an empty conflict map.
        if (!canHandleNode(node)) {
            return contextParametersConflicts;
        }
        AbstractJobletComponent component = (AbstractJobletComponent) node.getComponent();
        Property property = component.getProperty();
        String jobletId = property.getId();
        JobletProcessItem jobletItem = (JobletProcessItem) property.getItem();
        List<ContextType> jobletContexts = jobletItem.getJobletProcess().getContext();
        String defaultJobletContextName = jobletItem.getJobletProcess().getDefaultContext();
        ContextType defaultJobletContext = null;
        ContextType firstJobletContext = null;
        // The default context is found by name, falling back to the first one. Example: contexts
        // [Dev, Prod] with default Prod gives Prod; with a default name that matches none, Dev.
        for (ContextType jobletContext : jobletContexts) {
            if (firstJobletContext == null) {
                firstJobletContext = jobletContext;
            }
            if (jobletContext.getName().equals(defaultJobletContextName)) {
                defaultJobletContext = jobletContext;
                break;
            }
        }
        if (defaultJobletContext == null) {
            defaultJobletContext = firstJobletContext;
        }
        // A joblet without contexts contributes nothing, and its nested joblets are not visited
        // either, since the return comes before the recursion.
        if (jobletContexts.size() <= 0) {
            return contextParametersConflicts;
        }
        List<IContext> mainContexts = mainProcess.getContextManager().getListContext();

        // check if the param is already added from the same node, to avoid duplicated records or
        // changes.(must use setContextParameter)
        Set<String> recordParamSet = new HashSet<String>();
        // Rename map stored with the joblet item, used to turn a joblet parameter's stored name
        // into its current name.
        Map<String, String> jobletRenameMap = ContextUtils.getContextParamterRenamedMap(jobletItem);
        for (IContext mainContext : mainContexts) {
            for (ContextType jobletContext : jobletContexts) {
                Map<String, String> nameMapNode = new HashMap<String, String>();
                String jobletParamName, jobletNewParamName, mainContextName;
                if (mainContext.getName().equals(jobletContext.getName())) {
                    for (ContextParameterType jobletParam : jobletContext.getContextParameter()) {
                        jobletParamName = jobletParam.getName();
                        String repositoryContextId = jobletParam.getRepositoryContextId();
                        // A built-in joblet parameter is tagged with the joblet's own id as
                        // source, which ties the copy in the main job to this joblet and lets the
                        // removal pass below find it.
                        if (ContextUtils.isBuildInParameter(jobletParam)) {
                            repositoryContextId = property.getId();
                        }
                        jobletNewParamName = ContextUtils.getNewNameFromRenameMap(jobletRenameMap, jobletParamName);
                        if (jobletNewParamName == null) {
                            jobletNewParamName = jobletParamName;
                        }
                        mainContextName = jobletNewParamName;
                        // If the main job renamed this parameter, the main job's name is used for
                        // the lookup and the pair is remembered for the context manager.
                        if (mainProcessContextRenameMap.containsKey(jobletNewParamName)) {
                            mainContextName = mainProcessContextRenameMap.get(jobletNewParamName);
                            nameMapNode.put(jobletNewParamName, mainProcessContextRenameMap.get(jobletNewParamName));
                        }
                        IContextParameter mainJobParam = mainContext.getContextParameter(mainContextName);
                        // Parameter already exists in the main context under the resolved name.
                        if (mainJobParam != null) {
                            // param exists in main process
                            if (mainJobParam.getSource().equals(repositoryContextId)) {
                                // if from same context group, check if has some changes
                                if (needToChangeParameterFromNode(mainJobParam, jobletParam, jobletParamName, jobletId)) {
                                    applyRepositoryContextIdToOtherGroups(repositoryContextId, jobletParamName, jobletContexts);
                                    updateContextParam(mainJobParam, jobletParam);
                                    if (!recordParamSet.contains(mainJobParam.getName())) {
                                        labelList.add(mainJobParam.getName() + " (changed) from " + node.getUniqueName());
                                        recordParamSet.add(mainJobParam.getName());
                                    }
                                }
                            } else {
                                // check if need to change this parameter other contexts.
                                if (StringUtils.equals(mainJobParam.getInternalId(), jobletParam.getInternalId())
                                        && !mainJobParam.isBuiltIn()) {
                                    if (needToChangeParameterFromNode(mainJobParam, jobletParam, jobletParamName, jobletId)) {
                                        // comparing parameter internalIds from main and joblet
                                        updateContextParam(mainJobParam, jobletParam);
                                        if (!recordParamSet.contains(mainJobParam.getName())) {
                                            labelList.add(mainJobParam.getName() + " (changed) from " + node.getUniqueName());
                                            recordParamSet.add(mainJobParam.getName());
                                            contextParametersConflicts
                                                    .computeIfAbsent(jobletParamName, k -> new HashSet<>())
                                                    .add(node.getComponent().getName());
                                        }
                                    }
                                }
                            }
                        } else {
                            // if not exists in main context.
                            addParameterFromNode(jobletParam, mainProcess.getContextManager(), mainContext.getName(),
                                    repositoryContextId);
                            if (!recordParamSet.contains(jobletParam.getName())) {
                                labelList.add(jobletParam.getName() + " (added) from " + node.getUniqueName());
                                recordParamSet.add(jobletParam.getName());
                            }
                        }
                    }
                } else {
                    // No joblet context of this name: values come from the joblet's default
                    // context and are only used to add parameters that are missing; existing ones
                    // are never changed here.
                    for (ContextParameterType jobletParam : defaultJobletContext.getContextParameter()) {
                        jobletParamName = jobletParam.getName();
                        String repositoryContextId = jobletParam.getRepositoryContextId();
                        if (ContextUtils.isBuildInParameter(jobletParam)) {
                            repositoryContextId = property.getId();
                        }
                        jobletNewParamName = ContextUtils.getNewNameFromRenameMap(jobletRenameMap, jobletParamName);
                        if (jobletNewParamName == null) {
                            jobletNewParamName = jobletParamName;
                        }
                        mainContextName = jobletNewParamName;
                        if (mainProcessContextRenameMap.containsKey(jobletNewParamName)) {
                            mainContextName = mainProcessContextRenameMap.get(mainContextName);
                            nameMapNode.put(jobletNewParamName, mainProcessContextRenameMap.get(jobletNewParamName));
                        }
                        IContextParameter mainJobParam = mainContext.getContextParameter(mainContextName);
                        if (mainJobParam == null) {
                            // if not exists in main context
                            addParameterFromNode(jobletParam, mainProcess.getContextManager(), mainContext.getName(),
                                    repositoryContextId);
                            if (!recordParamSet.contains(jobletParam.getName())) {
                                labelList.add(jobletParam.getName() + " (added) from " + node.getUniqueName());
                                recordParamSet.add(jobletParam.getName());
                            }
                        }
                    }
                }
                // Main-job renames used for this pair are registered with the context manager, but
                // only when it is a JobContextManager.
                if (nameMapNode.size() > 0) {
                    IContextManager contextManager = mainProcess.getContextManager();
                    if (contextManager instanceof JobContextManager) {
                        JobContextManager jcm = (JobContextManager) contextManager;
                        for (String key : nameMapNode.keySet()) {
                            jcm.addNameMapForNode(key, nameMapNode.get(key));
                        }
                    }
                }
            }
        }
        // Removal check: a parameter of the main default context whose source is this joblet, that
        // is absent from the joblet's first context and that is not the target of a main-job
        // rename, has left the joblet.
        Set<String> removedNodeParam = new HashSet<String>();
        IContext mainDefaultContext = mainProcess.getContextManager().getDefaultContext();
        for (IContextParameter mainParam : mainDefaultContext.getContextParameterList()) {
            boolean found = false;
            // The first joblet context is used here, not the default one found above; the list is
            // known to be non-empty.
            for (ContextParameterType jobletParam : jobletContexts.get(0).getContextParameter()) {
                if (mainParam.getName().equals(jobletParam.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found && mainParam.getSource() != null && mainParam.getSource().equals(property.getId())
                    && !mainProcessContextRenameMap.values().contains(mainParam.getName())) {
                removedNodeParam.add(mainParam.getName());
                labelList.add(mainParam.getName() + " (removed) from " + node.getUniqueName());
            }
        }
        if (!removedNodeParam.isEmpty()) {
            removeParameterFromNode(mainProcess.getContextManager(), removedNodeParam);
        }

        // look through the subjoblet
        Map<String, Set<String>> conflictsMap = this.getContextsFromProcess(mainProcess, this.getGraphicProcessFromComponent(
                component, false), labelList, itemMap);
        contextParametersConflicts = mergeMaps(contextParametersConflicts, conflictsMap);

        return contextParametersConflicts;
    }

    /**
     * Merges two name-to-set maps into a new outer map. On a shared key the set from map1 is
     * extended in place with the map2 set; keys found only in map2 keep their own set object.
     * Example: {a:{J1}} and {a:{J2}, b:{J3}} give {a:{J1,J2}, b:{J3}}.
     */
    private <K, V> Map<K, Set<V>> mergeMaps(Map<K, Set<V>> map1, Map<K, Set<V>> map2) {
        Map<K, Set<V>> mergedMap = new HashMap<>(map1);
        map2.forEach((key, valueSet) -> {
            mergedMap.merge(key, valueSet, (oldSet, newSet) -> {
                oldSet.addAll(newSet);
                return oldSet;
            });
        });
        return mergedMap;

    }

    /*
     * in some cases, the project of process is not initialized, need get the mainprocess project from its property
     */
    private String getProcessProjectLable(IProcess mainProcess) {
        // A designer Process takes the project label from its item; any other process falls back
        // to the current project's technical label.
        if (mainProcess instanceof org.talend.designer.core.ui.editor.process.Process) {
            return ContextLinkService.getItemProjectLabel(((org.talend.designer.core.ui.editor.process.Process) mainProcess)
                    .getProperty().getItem());
        }
        return ProjectManager.getInstance().getCurrentProject().getTechnicalLabel();
    }

    /**
     * Copies name, comment, prompt, prompt flag, type and raw value from the joblet parameter;
     * source and internal id of the main parameter are left unchanged.
     */
    private void updateContextParam(IContextParameter mainJobParam, ContextParameterType jobletParam) {
        mainJobParam.setName(jobletParam.getName());
        mainJobParam.setComment(jobletParam.getComment());
        mainJobParam.setPrompt(jobletParam.getPrompt());
        mainJobParam.setPromptNeeded(jobletParam.isPromptNeeded());
        mainJobParam.setType(jobletParam.getType());
        mainJobParam.setValue(jobletParam.getRawValue());
    }

    /**
     * Gives every parameter named paramName that has no repository id, in each of the joblet's
     * context groups, the given id; parameters that already have an id keep it. This changes the
     * joblet item's context model in memory.
     */
    private void applyRepositoryContextIdToOtherGroups(String repositoryContextId, String paramName,
            List<ContextType> contextList) {
        if (contextList.size() <= 0) {
            return;
        }
        for (ContextType context : contextList) {
            EList<ContextParameterType> paramList = context.getContextParameter();
            for (ContextParameterType param : paramList) {
                if (paramName.equals(param.getName()) && param.getRepositoryContextId() == null) {
                    param.setRepositoryContextId(repositoryContextId);
                }
            }
        }
    }

    /**
     * Decides whether a joblet parameter should overwrite the main one. It does not when the
     * joblet parameter comes from a repository context other than the joblet itself and the main
     * parameter has that same source; otherwise it does only when ContextUtils finds their
     * properties differ.
     */
    private boolean needToChangeParameterFromNode(IContextParameter mainJobParam, ContextParameterType jobletParam,
            String jobletParamName, String jobletId) {
        boolean isSameRepositoryContextParam = jobletParam.getRepositoryContextId() != null
                && !jobletParam.getRepositoryContextId().equals(jobletId)
                && jobletParam.getRepositoryContextId().equals(mainJobParam.getSource());
        if (isSameRepositoryContextParam) {
            return false;
        }

        if (!ContextUtils.samePropertiesForContextParameter(mainJobParam, jobletParam)) {
            return true;
        }

        return false;
    }

    private Map getRenameMapFromJoblet(String jobletComponentName) {
        List<IProcess2> list = UpdateManagerUtils.getOpenedProcess();
        for (IProcess2 process : list) {
            if ((process instanceof JobletGEFProcess) && jobletComponentName.equals(process.getName())) {
                JobContextManager manager = (JobContextManager) process.getContextManager();
                return manager.getNameMap();
            }
        }
        return Collections.emptyMap();
    }

    private static String getRenamedVarName(String varName, Map<String, String> renamedMap) {
        if (varName == null || renamedMap == null) {
            return null;
        }
        for (String newName : renamedMap.keySet()) {
            if (renamedMap.get(newName).equals(varName)) {
                if (!newName.equals(varName)) {
                    return newName;
                }
            }
        }
        return null;
    }

    @Override
    public boolean canDeleteNode(INode no) {
        return super.canDeleteNode(no);
    }

    @Override
    public List<PaletteEntry> addJobletEntry() {
        // The joblet palette entries come from the joblet palette factory.
        return JobletTalendEditorPaletteFactory.createPalette();
    }

    @Override
    public boolean isExtensionComponent(INode node) {
        // Any joblet component, and not only JobletComponent, counts as an extension component;
        // other nodes get the superclass answer.
        if (node.getComponent() instanceof AbstractJobletComponent) {
            return true;
        }
        return super.isExtensionComponent(node);
    }

    @Override
    public boolean isJobletInputOrOutputComponent(INode node) {
        // Joblet input/output components are recognised here; anything else goes to the
        // superclass.
        if (node.getComponent() instanceof JobletInputOutputComponent) {
            return true;
        }
        return super.isJobletInputOrOutputComponent(node);
    }

    private boolean isReferencedByOthers(String jobletName) {
        List<String> openJobs = new ArrayList<String>();
        for (Iterator iter = ProcessorUtilities.getOpenedEditors().iterator(); iter.hasNext();) {
            AbstractTalendEditor abstractTalendEditor = (AbstractTalendEditor) ((IEditorPart) iter.next());
            IProcess2 process = abstractTalendEditor.getProcess();
            openJobs.add(process.getName() + process.getVersion());
            for (Object graphicalNode : process.getGraphicalNodes()) {
                Node node = (Node) graphicalNode;
                if (node.getComponent().getName().equals(jobletName)) {
                    if (ComponentsFactoryProvider.getInstance().get(jobletName, node.getProcess().getComponentsType()) != null) {
                        return true;
                    }
                }
            }
        }
        boolean isModify = false;
        try {
            IProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
            List<IRepositoryViewObject> allJobsAndJoblets = new ArrayList<IRepositoryViewObject>();
            allJobsAndJoblets.addAll(factory.getAll(ERepositoryObjectType.PROCESS, true));
            allJobsAndJoblets.addAll(factory.getAll(ERepositoryObjectType.JOBLET, true));
            for (IRepositoryViewObject repositoryObject : allJobsAndJoblets) {
                String keyId = repositoryObject.getProperty().getLabel() + repositoryObject.getProperty().getVersion();
                if (!openJobs.contains(keyId)) {
                    EList node = null;
                    Item item = repositoryObject.getProperty().getItem();
                    if (item instanceof ProcessItem) {
                        node = ((ProcessItem) item).getProcess().getNode();
                    } else if (item instanceof JobletProcessItem) {
                        node = ((JobletProcessItem) item).getJobletProcess().getNode();
                    }
                    if (node != null) {
                        for (Object object : node) {
                            NodeType currentNode = (NodeType) object;
                            if (currentNode.getComponentName().equals(jobletName)) {
                                isModify = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (PersistenceException e) {
            ExceptionHandler.process(e);
        }
        return isModify;
    }

    @Override
    public List<UpdateResult> checkJobletNodeSchema(IProcess process) {
        // A null process has no schema to check and gives an empty list.
        if (process == null) {
            return Collections.emptyList();
        }

        // A first pass finds whether any joblet node exists, so processes without joblets return
        // at once without building any joblet process.
        boolean isNeedCheckJoblet = false;
        for (INode node : process.getGraphicalNodes()) {
            if (node.getComponent() instanceof AbstractJobletComponent) {
                isNeedCheckJoblet = true;
                break;
            }
        }
        if (!isNeedCheckJoblet) {
            return Collections.emptyList();
        }

        List<UpdateResult> schemaResults = new ArrayList<UpdateResult>();
        for (INode node : process.getGraphicalNodes()) {
            if (node.getComponent() instanceof AbstractJobletComponent) {
                // Each joblet node's inner process is loaded without screenshot and compared
                // against the node's schema; nodes that give no result are left out of the list.
                IProcess2 jobletProcess = getGraphicProcessFromComponent((AbstractJobletComponent) node.getComponent(), false);
                UpdateResult result = UpdateJobletUtils.checkSchemaModification(jobletProcess, node);
                if (result != null) {
                    schemaResults.add(result);
                }
            }
        }
        return schemaResults;
    }

    @Override
    public boolean hasJobletComponent(IProcess curProcess) {
        // A null process, or one with no joblet component, gives false.
        if (curProcess != null) {
            for (Iterator it = curProcess.getGraphicalNodes().iterator(); it.hasNext();) {
                INode node = (INode) it.next();
                if (node.getComponent() instanceof AbstractJobletComponent) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IProcess getProcessFromJobletProcessItem(JobletProcessItem jobletProcessItem) {
        // Builds without screenshot and keeps the property, the same as
        // buildGraphicProcessFromProperty.
        return buildJobletProcessFromProperty(jobletProcessItem.getProperty(), false, true);
    }

    @Override
    public Item getJobletItem(INode node) {
        // Only designer Node instances with a joblet component are looked up; any other node gives
        // null.
        if (node instanceof Node && isExtensionComponent(node)) {
            AbstractJobletComponent component = (AbstractJobletComponent) ((Node) node).getComponent();
            IRepositoryViewObject lastVersion;
            try {
                // The last repository version of the joblet id is returned; a missing version or a
                // repository failure gives null, the failure being reported first.
                lastVersion = ProxyRepositoryFactory.getInstance().getLastVersion(component.getJobletId());
                if (lastVersion == null) {
                    return null;
                }
                return lastVersion.getProperty().getItem();
            } catch (PersistenceException e) {
                ExceptionHandler.process(e);
            }
        }
        return null;
    }

    /**
     * Resolves the joblet item for a given version. The project is taken from the component's
     * property when it can be found, otherwise the current project is used. A null version, or the
     * value Latest, asks for the last version; anything else asks for that exact version. If the
     * repository finds nothing, the component's own item is returned.
     */
    @Override
    public Item getJobletItem(INode node, String version) {
        if (node instanceof Node && isExtensionComponent(node)) {
            AbstractJobletComponent component = (AbstractJobletComponent) ((Node) node).getComponent();
            IRepositoryViewObject specificVersion = null;
            Project project = null;
            ProjectManager projManager = ProjectManager.getInstance();
            Property property = component.getProperty();
            if (property != null) {
                org.talend.core.model.properties.Project proj = projManager.getProject(property);
                if (proj != null) {
                    project = projManager.getProjectFromProjectTechLabel(proj.getTechnicalLabel());
                }
            }
            if (project == null) {
                project = projManager.getCurrentProject();
            }
            if (version != null && !version.equals("Latest")) {
                specificVersion = getSpecificVersion(project, component.getJobletId(), version);
            } else {
                specificVersion = getLastVersion(project, component.getJobletId());
            }
            if (specificVersion != null) {
                return specificVersion.getProperty().getItem();
            }
            return component.getProperty().getItem();
        }
        return null;
    }

    /**
     * Looks for the version in the project and then in each referenced project, depth first
     * through their own references; the first hit wins. A repository failure is printed and gives
     * null for that project.
     */
    private IRepositoryViewObject getSpecificVersion(Project project, String id, String version) {
        IProxyRepositoryFactory factory = CorePlugin.getDefault().getRepositoryService().getProxyRepositoryFactory();
        try {
            IRepositoryViewObject specificVersion = factory.getSpecificVersion(project, id, version, false);
            if (specificVersion != null) {
                return specificVersion;
            }
            for (Iterator iterator = project.getProjectReferenceList().iterator(); iterator.hasNext();) {
                ProjectReference refProject = (ProjectReference) iterator.next();
                org.talend.core.model.properties.Project p = refProject.getReferencedProject();
                if (p != null) {
                    specificVersion = getSpecificVersion(new Project(p), id, version);
                }
                if (specificVersion != null) {
                    return specificVersion;
                }
            }
        } catch (PersistenceException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same search order as getSpecificVersion, but for the last version of the id: the project
     * first, then its referenced projects recursively, returning the first match.
     */
    private IRepositoryViewObject getLastVersion(Project project, String id) {
        IProxyRepositoryFactory factory = CorePlugin.getDefault().getRepositoryService().getProxyRepositoryFactory();
        try {
            IRepositoryViewObject lastVersion = factory.getLastVersion(project, id);
            if (lastVersion != null) {
                return lastVersion;
            }
            for (Iterator iterator = project.getProjectReferenceList().iterator(); iterator.hasNext();) {
                ProjectReference refProject = (ProjectReference) iterator.next();
                org.talend.core.model.properties.Project p = refProject.getReferencedProject();
                if (p != null) {
                    lastVersion = getLastVersion(new Project(p), id);
                }
                if (lastVersion != null) {
                    return lastVersion;
                }
            }
        } catch (PersistenceException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isNeedForceRebuild(IProcess2 process) {
        // Any joblet node in the process forces a rebuild; a process without one does not.
        for (INode node : process.getGraphicalNodes()) {
            if (node.getComponent() instanceof AbstractJobletComponent) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void beforeRunJobInGUI(IProcess2 process) {
    }

    @Override
    public boolean canHandleNode(INode node) {
        // Only JobletComponent nodes are handled by the context merge; other joblet-related
        // component types are not.
        return node.getComponent() instanceof JobletComponent;
    }

    @Override
    public IRepositoryEditorInput createJobletEditorInput(JobletProcessItem processItem, boolean load, Boolean lastVersion,
            Boolean readonly, Boolean openedInJob) throws PersistenceException {
        JobletProcess jp = processItem.getJobletProcess();
        // Only joblets whose job type is the standard type get a JobletEditorInput; a missing
        // joblet process, a missing type or any other type gives null, which callers must handle.
        if (jp != null && jp.getJobType() != null && ConvertJobsUtil.JobType.STANDARD.getDisplayName().equals(jp.getJobType())) {
            return new JobletEditorInput(processItem, load, lastVersion, readonly, openedInJob);
        } else {
            return null;
        }
    }
}
