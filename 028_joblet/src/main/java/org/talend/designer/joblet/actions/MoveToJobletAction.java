/*
 * Moves the nodes selected in a job diagram into a joblet, either as single nodes or as whole
 * subjob containers. The enablement check (calculateEnabled) first sorts the selection into shared
 * field lists through retrieveParts. Those lists hold the single nodes, the subjob nodes, and the
 * boundary nodes whose data connections lead to unselected nodes, each mapped to those outside
 * parts. Without a target joblet node, the check then searches for candidate joblets whose items
 * are locked for the current user, and exposes them through getJobletNodeMap and
 * getJobletNodeList. With a target, run reads the lists from the latest check, validates with
 * canMoveToJoblet, runs one of two move commands and updates the job–joblet relationship.
 */
package org.talend.designer.joblet.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.commons.ui.gmf.util.DisplayUtils;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.repository.ui.editor.RepositoryEditorInput;
import org.talend.core.ui.IJobletProviderService;
import org.talend.designer.core.ui.action.AddToJobletAction;
import org.talend.designer.core.ui.editor.jobletcontainer.AbstractJobletContainer;
import org.talend.designer.core.ui.editor.jobletcontainer.JobletUtil;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainerPart;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;
import org.talend.designer.core.ui.editor.notes.NoteEditPart;
import org.talend.designer.core.ui.editor.process.ProcessPart;
import org.talend.designer.core.ui.editor.subjobcontainer.SubjobContainerPart;
import org.talend.designer.joblet.i18n.Messages;
import org.talend.designer.joblet.ui.editor.JobletEditorInput;
import org.talend.designer.joblet.utils.UpdateJobletUtils;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IProxyRepositoryService;

public class MoveToJobletAction extends AddToJobletAction {

    /**
     * Target joblet node; when null the action only searches candidates and run does nothing.
     */
    private INode jobletNode = null;

    /**
     * Candidate joblet node to the connection that links it to the selection, or to null when the
     * joblet was found only by scanning the process.
     */
    private Map<INode, IConnection> jobletNodeMap;

    /**
     * Candidate joblet nodes, rebuilt on each enablement check and deduplicated by label.
     */
    private List<Node> jobletNodeList;

    /**
     * Labels already added to jobletNodeList, so two joblet nodes with the same label give one
     * candidate.
     */
    private List<String> jobletName = new ArrayList<String>();

    /**
     * Node parts selected directly, each kept once.
     */
    private List<NodePart> singleNodeParts = new ArrayList<NodePart>();

    /**
     * Cleared on each check and handed to the move command in run.
     */
    private List<NoteEditPart> noteParts = new ArrayList<NoteEditPart>();

    /**
     * Node parts found inside selected subjob containers whose children were not also selected one
     * by one.
     */
    private List<NodePart> subjobNodeParts = new ArrayList<NodePart>();

    /**
     * Subjob containers accepted by retrieveParts; run passes this field, not its local list of
     * the same name, to the refactoring command.
     */
    private List<SubjobContainerPart> subjobParts = new ArrayList<SubjobContainerPart>();

    /**
     * Models of singleNodeParts, in the same order.
     */
    private List<Node> singleNodes = new ArrayList<Node>();

    /**
     * Unique names of every selected node, including the children of selected subjobs.
     */
    private Set<String> allSelectionNodesName = new HashSet();

    private HashMap<String, Node> nodeMap = new HashMap<String, Node>();

    /**
     * Selected nodes that receive an allowed data connection from an unselected, non-joblet node.
     */
    private List<NodePart> inputNodeParts = new ArrayList<NodePart>();

    /**
     * Unique name of a selected input node to the outside source parts feeding it.
     */
    private Map<String, List<NodePart>> inputNodePartsMap = new HashMap<String, List<NodePart>>();

    /**
     * Cleared on each check and passed to the refactoring command as is.
     */
    private Map<String, List<INode>> jobletNodesMap = new HashMap<String, List<INode>>();

    /**
     * Selected nodes that send an allowed data connection to an unselected, non-joblet node.
     */
    private List<NodePart> outputNodeParts = new ArrayList<NodePart>();

    /**
     * Unique name of a selected output node to the outside target parts it feeds.
     */
    private Map<String, List<NodePart>> outputNodePartsMap = new HashMap<String, List<NodePart>>();

    private Map<String, IConnection> nonMetaConnectionMap = new HashMap<String, IConnection>();

    /**
     * Builds the action for the candidate search, with no target joblet.
     */
    public MoveToJobletAction(IWorkbenchPart part) {
        super(part);
    }

    /**
     * Builds the action for a move into jobletNode; run reads jobletNodeMap to find the connection
     * linking that joblet to the selection.
     */
    public MoveToJobletAction(IWorkbenchPart part, INode jobletNode, Map<INode, IConnection> jobletNodeMap) {
        super(part);
        this.jobletNode = jobletNode;
        this.jobletNodeMap = jobletNodeMap;
    }

    /**
     * Enablement has side effects: it refills the part lists that run later reads.
     */
    protected boolean calculateEnabled() {
        return canPerformAction();
    }

    /**
     * Returns false for an empty selection or a node inside a joblet. With a target, it returns
     * false for a node of the same joblet component. Without one, it fills the candidate fields
     * and disables when a selected node is itself a candidate.
     */
    private boolean canPerformAction() {
        if (getSelectedObjects().isEmpty()) {
            return false;
        }
        // retrieveParts returns false as soon as a selected node belongs to a joblet.
        boolean canCal = retrieveParts();
        if (!canCal) {
            return canCal;
        }
        List parts = getSelectedObjects();

        jobletNodeList = new ArrayList();
        jobletName.clear();
        // A fresh map is built only for the candidate search. A map given to the constructor
        // with jobletNode is kept for run().
        if (jobletNode == null) {
            jobletNodeMap = new HashMap<INode, IConnection>();
        }
        // The set drops duplicate selections; its iteration order is not the selection order.
        Set set = new HashSet(parts);
        Object[] objs = set.toArray();
        JobletUtil jobletUtil = new JobletUtil();

        // With a target set, a selected node of the target's own component is refused, because it
        // would move a joblet into itself.
        for (Object o : objs) {
            if (o instanceof NodePart) {
                NodePart nodePart = (NodePart) o;
                Node node = (Node) nodePart.getModel();
                if (node.getJobletNode() != null) {
                    return false;
                }
                if (jobletNode != null) {
                    if (node.getComponent().getName().equals(jobletNode.getComponent().getName())) {
                        return false;
                    }
                }
            }
        }
        // With a target, the candidate search is skipped and the given map is kept.
        if (jobletNode != null) {
            return true;
        }
        // Candidates come from two sources per active selected node: every joblet in its process
        // (map value null) and each joblet reached through one of its connections (map value that
        // connection).
        for (Object o : objs) {

            if (o instanceof NodePart) {
                NodePart nodePart = (NodePart) o;
                Node node = (Node) nodePart.getModel();
                if (node.isActivate()) {

                    IProcess iprocess = (IProcess) node.getProcess();

                    // One joblet node per joblet item id, taken from the process's graphical
                    // nodes.
                    List<INode> nodeList = getJobletNodeMap(iprocess);
                    for (INode inode : nodeList) {
                        if (inode instanceof Node) {
                            Node jnode = (Node) inode;
                            if (jnode.isJoblet() && jnode.getNodeContainer() instanceof AbstractJobletContainer) {

                                // Red containers are not offered as candidates.
                                boolean isred = jobletUtil.isRed((AbstractJobletContainer) jnode.getNodeContainer());
                                if (isred == false) {
                                    if (jnode.getComponent().getProcess() instanceof IProcess2) {
                                        Item item = ((IProcess2) jnode.getComponent().getProcess()).getProperty().getItem();
                                        // An item with no EMF resource is reloaded through the
                                        // joblet editor input, so the lock state read below is
                                        // current.
                                        if (item.getProperty().eResource() == null || item.eResource() == null) {
                                            try {
                                                IJobletProviderService jobletService = (IJobletProviderService) GlobalServiceRegister
                                                        .getDefault().getService(IJobletProviderService.class);
                                                JobletEditorInput fileEditorInput = (JobletEditorInput) jobletService
                                                        .getJobletProcessEditorInput((JobletProcessItem) item, true, true, null, null);
                                                fileEditorInput.resetItem();
                                                item = fileEditorInput.getItem();
                                            } catch (PersistenceException e) {
                                                ExceptionHandler.process(e);
                                            }
                                        }
                                        // A joblet qualifies when its item is locked or locked by
                                        // the user, and not locked by someone else.
                                        if (item.getState().isLocked() || lockByUser(item)) {
                                            boolean lockByOther = lockByOthers(item);
                                            if (!jobletName.contains(jnode.getLabel()) && !lockByOther) {
                                                jobletName.add(jnode.getLabel());
                                                jobletNodeList.add(jnode);
                                            }
                                            // A node already mapped to a connection keeps it; the
                                            // null entry only goes in for nodes not yet mapped.
                                            // The map is keyed by node, so a second node sharing a
                                            // label still enters the map though not the list.
                                            if (jobletNodeMap.get(jnode) == null && !lockByOther) {
                                                jobletNodeMap.put(jnode, null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Both directions are scanned, since a joblet may sit upstream or downstream
                    // of the selected node.
                    List<IConnection> conns = new ArrayList<IConnection>();
                    conns.addAll(node.getIncomingConnections());
                    conns.addAll(node.getOutgoingConnections());
                    for (IConnection iconn : conns) {
                        INode source = iconn.getSource();
                        if (source instanceof Node) {
                            // A node inside an expanded joblet reports its joblet through
                            // getJobletNode, so the joblet node is used in its place.
                            if (((Node) source).isJoblet() || source.getJobletNode() != null) {
                                if (source.getJobletNode() != null) {
                                    source = source.getJobletNode();
                                }
                                // This continue, and the one for red containers, go to the next
                                // connection, so the target side of this connection is not
                                // examined.
                                if (!(((Node) source).getNodeContainer() instanceof AbstractJobletContainer)) {
                                    continue;
                                }
                                boolean isred = jobletUtil.isRed((AbstractJobletContainer) ((Node) source).getNodeContainer());
                                if (isred) {
                                    continue;
                                }
                                if (source.getComponent().getProcess() instanceof IProcess2) {
                                    Item item = ((IProcess2) source.getComponent().getProcess()).getProperty().getItem();
                                    if (item.getProperty().eResource() == null || item.eResource() == null) {
                                        try {
                                            // Here the editor input is built directly rather than
                                            // through the joblet provider service.
                                            JobletEditorInput fileEditorInput = new JobletEditorInput(
                                                    (JobletProcessItem) item, true, Boolean.valueOf(true));
                                            fileEditorInput.resetItem();
                                            item = fileEditorInput.getItem();
                                        } catch (PersistenceException e) {
                                            ExceptionHandler.process(e);
                                        }
                                    }
                                    if (item.getState().isLocked() || lockByUser(item)) {
                                        boolean lockByOther = lockByOthers(item);
                                        if (!jobletName.contains(source.getLabel()) && !lockByOther) {
                                            jobletName.add(source.getLabel());
                                            jobletNodeList.add((Node) source);
                                        }
                                        // Put overwrites, so when several connections reach the
                                        // same joblet the last one scanned is kept.
                                        if (!lockByOther) {
                                            jobletNodeMap.put(source, iconn);
                                        }
                                    }

                                }
                            }
                        }
                        INode target = iconn.getTarget();
                        if (target instanceof Node) {
                            if (((Node) target).isJoblet() || target.getJobletNode() != null) {
                                if (target.getJobletNode() != null) {
                                    target = target.getJobletNode();
                                }
                                // Unlike the source side, a target without a joblet container is
                                // skipped without leaving the loop.
                                if (((Node) target).getNodeContainer() instanceof AbstractJobletContainer) {
                                    boolean isred = jobletUtil.isRed((AbstractJobletContainer) ((Node) target).getNodeContainer());
                                    if (isred) {
                                        continue;
                                    }
                                    if (target.getComponent().getProcess() instanceof IProcess2) {
                                        Item item = ((IProcess2) target.getComponent().getProcess()).getProperty().getItem();
                                        if (item.getProperty().eResource() == null || item.eResource() == null) {
                                            try {
                                                IJobletProviderService jobletService = (IJobletProviderService) GlobalServiceRegister
                                                        .getDefault().getService(IJobletProviderService.class);
                                                JobletEditorInput fileEditorInput = (JobletEditorInput) jobletService
                                                        .getJobletProcessEditorInput((JobletProcessItem) item, true, true, false, null);
                                                fileEditorInput.resetItem();
                                                item = fileEditorInput.getItem();
                                            } catch (PersistenceException e) {
                                                ExceptionHandler.process(e);
                                            }
                                        }
                                        if (item.getState().isLocked() || lockByUser(item)) {
                                            boolean lockByOther = lockByOthers(item);

                                            if (!jobletName.contains(target.getLabel()) && !lockByOther) {
                                                jobletName.add(target.getLabel());
                                                jobletNodeList.add((Node) target);
                                            }
                                            if (!lockByOther) {
                                                jobletNodeMap.put(target, iconn);
                                            }
                                        }

                                    }
                                }
                            }
                        }

                    }
                }
            }
        }

        // A selected node that was itself collected as a candidate disables the action. For
        // example, a selected joblet whose item the user has locked disables it.
        for (Object o : objs) {
            if (o instanceof NodePart) {
                NodePart nodePart = (NodePart) o;

                Node node = (Node) nodePart.getModel();

                if (jobletNodeList.contains(node)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first joblet node for each joblet item id among the process's graphical nodes. A
     * later instance of the same joblet is not checked again. The result follows HashMap order,
     * not diagram order.
     */
    private List<INode> getJobletNodeMap(IProcess iprocess) {
        List<? extends INode> nodeList = iprocess.getGraphicalNodes();
        List<INode> returnList = new ArrayList<INode>();
        Map<String, Node> nodeMap = new HashMap<String, Node>();
        // Dirty editors are fetched once; each one's input is read as a RepositoryEditorInput and
        // matched by id.
        IEditorPart[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getDirtyEditors();
        for (INode inode : nodeList) {
            if (inode instanceof Node) {
                Node jnode = (Node) inode;
                if (jnode.isJoblet()) {
                    IProcess jobletProcess = jnode.getComponent().getProcess();
                    if (jobletProcess instanceof IProcess2) {
                        String itemID = ((IProcess2) jobletProcess).getProperty().getId();
                        if (itemID != null) {
                            if (!nodeMap.containsKey(itemID)) {
                                boolean breakTemp = false;
                                for (int i = 0; i < editors.length; i++) {
                                    IEditorPart editor = editors[i];
                                    RepositoryEditorInput editorInput = (RepositoryEditorInput) editor.getEditorInput();
                                    String jobletId = editorInput.getId();
                                    if (jobletId.equals(itemID)) {
                                        breakTemp = true;
                                        break;
                                    }
                                }
                                // a joblet open in a dirty editor stops the scan
                                if (breakTemp) {
                                    // The break leaves the node loop, so joblets after this one
                                    // are not returned, while those found before it are.
                                    break;
                                }
                                nodeMap.put(itemID, jnode);
                            }
                        }
                    }

                }
            }
        }
        Set<Map.Entry<String, Node>> set = nodeMap.entrySet();
        Iterator<Map.Entry<String, Node>> ite = set.iterator();
        while (ite.hasNext()) {
            Map.Entry<String, Node> en = ite.next();
            Node n = en.getValue();
            returnList.add(n);
        }

        return returnList;
    }

    /**
     * Clears the records and sorts the selection into single node parts and subjob parts,
     * classifying boundary nodes on the way. Returns false early when a node belongs to a joblet,
     * leaving the lists partly filled; otherwise returns true.
     */
    private boolean retrieveParts() {
        clearRecords();
        for (Object o : (getSelectedObjects())) {
            if (o instanceof NodePart) {
                if (!singleNodeParts.contains(o)) {
                    NodePart singleNodepart = (NodePart) o;
                    Node node = (Node) singleNodepart.getModel();
                    if (node.getJobletNode() != null) {
                        return false;
                    }
                    singleNodeParts.add(singleNodepart);
                    singleNodes.add(node);
                    allSelectionNodesName.add(node.getUniqueName());
                    // isInputOutputNode also fills inputNodePartsMap or outputNodePartsMap for
                    // this node.
                    if (isInputOutputNode(singleNodepart, true) && !inputNodeParts.contains(singleNodepart)) {
                        inputNodeParts.add(singleNodepart);
                    }
                    if (isInputOutputNode(singleNodepart, false) && !outputNodeParts.contains(singleNodepart)) {
                        outputNodeParts.add(singleNodepart);
                    }
                }
            } else if (o instanceof NoteEditPart) {
                // ignore it currently...
            } else if (o instanceof SubjobContainerPart) {
                // If any child of this subjob is also selected by itself, the whole subjob is left
                // out of the subjob lists. For example, with A selected alone inside subjob {A,
                // B}, A is treated as a single node and B is not moved as a subjob node.
                SubjobContainerPart subjob = (SubjobContainerPart) o;
                boolean duplicate = false;
                List<NodePart> tmpSubjobNodePart = new ArrayList<NodePart>();
                for (Iterator iterator = subjob.getChildren().iterator(); iterator.hasNext();) {
                    NodeContainerPart nodeContainerPart = (NodeContainerPart) iterator.next();
                    NodePart nodePart = nodeContainerPart.getNodePart();
                    if (nodePart == null) {
                        continue;
                    }
                    Node model = (Node) nodePart.getModel();
                    allSelectionNodesName.add(model.getUniqueName());
                    if (getSelectedObjects().contains(nodePart)) {
                        duplicate = true;
                        break;
                    } else if (!tmpSubjobNodePart.contains(nodePart)) {
                        tmpSubjobNodePart.add(nodePart);
                    }
                }
                if (!duplicate) {
                    subjobNodeParts.addAll(tmpSubjobNodePart);
                    subjobParts.add(subjob);
                }
            }
        }
        return true;
    }

    /**
     * Resets the per-selection lists and maps before each classification.
     */
    private void clearRecords() {
        singleNodeParts.clear();
        noteParts.clear();
        subjobNodeParts.clear();
        subjobParts.clear();
        inputNodeParts.clear();
        inputNodePartsMap.clear();
        outputNodeParts.clear();
        outputNodePartsMap.clear();
        nonMetaConnectionMap.clear();
        jobletNodesMap.clear();
        singleNodes.clear();
    }

    /**
     * Returns the map built by the latest check; with the second constructor it is the map that
     * was passed in, unless a check replaced it.
     */
    public Map<INode, IConnection> getJobletNodeMap() {
        return jobletNodeMap;
    }

    public List<Node> getJobletNodeList() {
        return jobletNodeList;
    }

    public void setJobletNodeList(List<Node> jobletNodeList) {
        this.jobletNodeList = jobletNodeList;
    }

    /**
     * Returns silently when there is no selection, no target, no map, or when canMoveToJoblet
     * refuses.
     */
    public void run() {
        if (getSelectedObjects().isEmpty()) {
            return;
        }
        if (jobletNode == null) {
            return;
        }
        if (jobletNodeMap == null) {
            return;
        }
        if (!canMoveToJoblet()) {
            return;
        }

        // The job process that contains the target joblet node.
        IProcess currentProcess = jobletNode.getProcess();
        List parts = getSelectedObjects();
        List<NodePart> nodeParts = new ArrayList<NodePart>();
        List<SubjobContainerPart> subjobParts = new ArrayList<SubjobContainerPart>();
        Point point = null;

        // point is the location of the first node part in the set's iteration order; only the
        // no-connection command uses it.
        Set set = new HashSet(parts);
        Object[] objs = set.toArray();

        for (Object o : objs) {
            if (o instanceof NodePart) {
                nodeParts.add((NodePart) o);
                NodePart nodePart = (NodePart) o;
                Node node = (Node) nodePart.getModel();
                if (point == null) {
                    point = node.getLocation();
                }
            } else if (o instanceof SubjobContainerPart) {
                subjobParts.add((SubjobContainerPart) o);
            }
        }
        IProcess jobletProcess = jobletNode.getComponent().getProcess();
        if (jobletProcess instanceof IProcess2) {
            // A recorded connection selects the refactoring command, which receives the boundary
            // parts. A null entry means the joblet was found only by scanning the process, so a
            // plain move is used.
            IConnection cconn = jobletNodeMap.get(jobletNode);
            if (cconn != null) {
                NodeContainer jCon = ((Node) jobletNode).getNodeContainer();

                boolean haveChange = false;
                // An expanded joblet container is collapsed for the command and expanded again
                // afterwards. setNeedchangeLock(false) comes before each toggle.
                if ((jCon instanceof AbstractJobletContainer) && !((AbstractJobletContainer) jCon).isCollapsed()) {
                    ((AbstractJobletContainer) jCon).setNeedchangeLock(false);
                    ((AbstractJobletContainer) jCon).setCollapsed(true);
                    haveChange = true;
                }

                MoveJobNodesToJobletCommand refactorCmd = new MoveJobNodesToJobletCommand((IProcess2) currentProcess,
                        jobletNode, null);
                refactorCmd.setNodesParameters(singleNodeParts, subjobNodeParts, this.subjobParts);
                refactorCmd.setNoteParts(noteParts);
                refactorCmd.setJobletNodedsMap(jobletNodesMap);
                refactorCmd.setInputOutputNodesParameters(inputNodeParts, outputNodeParts);
                refactorCmd.setInputOutputNodesMap(inputNodePartsMap, outputNodePartsMap);

                execute(refactorCmd);

                if (haveChange) {
                    ((AbstractJobletContainer) jCon).setNeedchangeLock(false);
                    ((AbstractJobletContainer) jCon).setCollapsed(false);
                }
                List<INode> jobNodes = new ArrayList<INode>();
                for (NodePart nodePart : nodeParts) {
                    jobNodes.add((Node) nodePart.getModel());
                }
            } else {
                // This command gets every selected subjob container from the local list, including
                // those retrieveParts left out.
                MoveNoConnJobNodesToJobletCommand moveCmd = new MoveNoConnJobNodesToJobletCommand(nodeParts,
                        (IProcess2) jobletProcess, point, (IProcess2) currentProcess, subjobParts, singleNodeParts);
                execute(moveCmd);

            }

            // Runs after either command, updating the relationship between the joblet process and
            // the job process.
            UpdateJobletUtils.updateRelationship((IProcess2) jobletProcess, (IProcess2) currentProcess, null, null, false);
        }

    }

    /**
     * Reads the active page of the active workbench window each time it is called.
     */
    public IWorkbenchPage getActivePage() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /**
     * True when the node has at least one allowed data connection, in the given direction, to a
     * node part that is neither selected nor joblet-related. Each such outside part is recorded
     * under the node's unique name. For example, a selected tMap fed by an unselected input
     * through a main row is an input node, and that input's part is stored under the tMap's name.
     */
    private boolean isInputOutputNode(NodePart nodePart, boolean input) {
        if (nodePart == null) {
            return false;
        }
        Node node = (Node) nodePart.getModel();
        if (node != null) {
            List<? extends IConnection> connections = null;
            if (input) {
                connections = node.getIncomingConnections();
            } else {
                connections = node.getOutgoingConnections();
            }
            if (connections != null) {
                boolean found = false;
                for (IConnection conn : connections) {
                    INode otherNode = null;
                    if (input) {
                        otherNode = conn.getSource();
                    } else {
                        otherNode = conn.getTarget();
                    }
                    NodePart otherNodePart = findNodePart(nodePart, otherNode);
                    boolean isJ = false;
                    Object jn = otherNode;
                    // Neighbors that are joblets or live inside one are not boundary nodes.
                    isJ = ((Node) jn).isJoblet() || ((Node) jn).getJobletNode() != null;
                    // existedInSelection also looks inside selected subjobs, so a neighbor
                    // selected through its subjob does not count as outside.
                    if (otherNodePart != null && !existedInSelection(getSelectedObjects(), otherNodePart) && !isJ) {
                        if (allowConnection(conn)) {
                            Map<String, List<NodePart>> nodePartsMap = null;
                            if (input) {
                                nodePartsMap = inputNodePartsMap;
                            } else {
                                nodePartsMap = outputNodePartsMap;
                            }
                            if (nodePartsMap != null) {
                                List<NodePart> nodeParts = nodePartsMap.get(node.getUniqueName());
                                if (nodeParts == null) {
                                    nodeParts = new ArrayList<NodePart>();
                                    nodePartsMap.put(node.getUniqueName(), nodeParts);
                                }
                                if (!nodeParts.contains(otherNodePart)) {
                                    nodeParts.add(otherNodePart);
                                }
                            }
                            found = true;
                        }
                    }
                }
                return found;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Looks for the node first in the sibling's own subjob, then in the other subjobs under the
     * process part. It expects the sibling's grandparent part to be a SubjobContainerPart.
     */
    private NodePart findNodePart(NodePart siblingNodePart, INode node) {
        if (node == null || siblingNodePart == null) {
            return null;
        }
        SubjobContainerPart parent = ((SubjobContainerPart) siblingNodePart.getParent().getParent());
        NodePart findNodePart = findNodePart(parent, node);
        if (findNodePart == null) {
            EditPart root = parent.getParent();
            if (root != null && root instanceof ProcessPart) {
                for (EditPart child : ((List<EditPart>) root.getChildren())) {
                    if (child != parent && child instanceof SubjobContainerPart) {
                        findNodePart = findNodePart((SubjobContainerPart) child, node);
                        if (findNodePart != null) {
                            break;
                        }
                    }
                }
            }
        }
        return findNodePart;
    }

    /**
     * Matches by model identity among the subjob's node container children.
     */
    private NodePart findNodePart(SubjobContainerPart subjobPart, INode node) {
        if (subjobPart == null || node == null) {
            return null;
        }
        for (Iterator iterator = subjobPart.getChildren().iterator(); iterator.hasNext();) {
            NodeContainerPart containerPart = (NodeContainerPart) iterator.next();
            NodePart nodePart = containerPart.getNodePart();
            if (nodePart != null && nodePart.getModel() == node) {
                return nodePart;
            }
        }
        return null;
    }

    /**
     * Searches the edit parts and, recursively, all their children, so a node part inside a
     * selected subjob is found.
     */
    private boolean existedInSelection(List editParts, NodePart nodePart) {
        if (editParts == null) {
            return false;
        }
        if (editParts.contains(nodePart)) {
            return true;
        } else {
            for (Object obj : editParts) {
                if ((obj instanceof EditPart)) {
                    if (existedInSelection(((EditPart) obj).getChildren(), nodePart)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only data connections count, and a connector named "REJECT" is excluded, so a reject row
     * never makes a node a boundary node.
     */
    private boolean allowConnection(IConnection conn) {
        if (conn != null) {
            if (conn.getLineStyle().hasConnectionCategory(EConnectionType.DATA)) {
                if (!conn.getConnectorName().equals("REJECT")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first check applies when there are input nodes and the target joblet has more than one
     * incoming connection. Then every joblet parameter named after a node of the joblet process
     * with a CONNECTION child must hold a value. The second check refuses a selected joblet that
     * contains the target at any nesting depth.
     */
    public boolean canMoveToJoblet() {

        if (inputNodeParts.size() > 0 && jobletNode.getIncomingConnections().size() > 1) {
            IProcess jobletProcess = jobletNode.getComponent().getProcess();
            List<? extends INode> jobletNodes = jobletProcess.getGraphicalNodes();
            INode jn = null;
            for (Iterator iterator = jobletNodes.iterator(); iterator.hasNext();) {
                jn = (INode) iterator.next();
                if (!(jn instanceof Node)) {
                    continue;
                }
                IElementParameter elePa = jobletNode.getElementParameter(((Node) jn).getUniqueName());
                if (elePa == null) {
                    continue;
                }
                IElementParameter elechild = elePa.getChildParameters().get("CONNECTION");
                if (elechild != null) {
                    if (elechild.getValue() == null || "".equals(elechild.getValue())) {
                        // Whichever button is pressed, the move is aborted.
                        MessageDialog dlg = new MessageDialog(DisplayUtils.getDefaultShell(false), "ERROR", null,
                                "Please attach connection!", MessageDialog.QUESTION, new String[] { IDialogConstants.OK_LABEL,
                                        IDialogConstants.CANCEL_LABEL }, 0);
                        dlg.open();
                        return false;
                    }
                }
            }

        }
        if (jobletNode != null) {
            List selectedObjects = getSelectedObjects();

            for (Object o : selectedObjects) {
                if (!(o instanceof NodePart)) {
                    continue;
                }
                NodePart np = (NodePart) o;
                Node selectedNode = (Node) np.getModel();
                if (selectedNode.isJoblet()) {
                    // The cycle search starts from the nodes inside the selected joblet, not from
                    // the selection.
                    boolean inCycle = checkCycle(selectedNode.getComponent().getProcess().getGraphicalNodes());
                    if (inCycle) {
                        Shell shell = Display.getCurrent().getActiveShell();
                        MessageDialog.openError(
                                shell,
                                "ERROR",
                                Messages.getString("MoveToJobletAction.cycle.error", selectedNode.getComponent().getName(), jobletNode
                                        .getComponent().getName()));
                        return false;
                    }
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Depth-first walk through the nodes of nested joblets, returning true on the first joblet
     * whose component name equals the target's. For example, with target J1 and a selected J2
     * containing J3, which contains J1, the walk J2, J3, J1 returns true.
     */
    private boolean checkCycle(List<? extends INode> selcectedObjects) {
        boolean inCycle = false;
        for (INode nodeInSelected : selcectedObjects) {
            if (!(nodeInSelected instanceof Node)) {
                continue;
            }
            Node inSelected = (Node) nodeInSelected;
            if (inSelected.isJoblet()) {
                if (inSelected.getComponent().getName().equals(jobletNode.getComponent().getName())) {
                    inCycle = true;
                    break;
                } else {
                    inCycle = checkCycle(inSelected.getComponent().getProcess().getGraphicalNodes());
                    if (inCycle) {
                        break;
                    }
                }
            }

        }
        return inCycle;
    }

    /**
     * True only when the repository factory reports the item as locked by another user.
     */
    private boolean lockByOthers(Item item) {
        IProxyRepositoryService service = (IProxyRepositoryService) GlobalServiceRegister.getDefault().getService(
                IProxyRepositoryService.class);
        IProxyRepositoryFactory factory = service.getProxyRepositoryFactory();
        ERepositoryStatus repositoryStatus = factory.getStatus(item);
        if (repositoryStatus == ERepositoryStatus.LOCK_BY_OTHER) {
            return true;
        }

        return false;
    }

    /**
     * True only when the repository factory reports the item as locked by the current user; the
     * status is queried again on each call.
     */
    private boolean lockByUser(Item item) {
        IProxyRepositoryService service = (IProxyRepositoryService) GlobalServiceRegister.getDefault().getService(
                IProxyRepositoryService.class);
        IProxyRepositoryFactory factory = service.getProxyRepositoryFactory();
        ERepositoryStatus repositoryStatus = factory.getStatus(item);
        if (repositoryStatus == ERepositoryStatus.LOCK_BY_USER) {
            return true;
        }

        return false;
    }

}
