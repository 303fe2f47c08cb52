/*
 * A GEF selection action that moves nodes shown inside an expanded joblet out into the job that
 * contains it. calculateEnabled delegates to canPerformAction, which rejects the whole selection
 * if any selected node is read-only, is not part of a joblet, or belongs to a joblet item locked
 * by another user. canPerformAction also sets the menu text, and it writes isJobletInout as shared
 * state. run takes the joblet node and location from a selected node, maps the selection onto the
 * joblet process's own nodes, executes the move command and then refreshes the joblet/job
 * relationship.
 */
package org.talend.designer.joblet.actions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;
import org.talend.designer.core.ui.editor.subjobcontainer.SubjobContainerPart;
import org.talend.designer.joblet.ui.models.JobletInputOutputComponent;
import org.talend.designer.joblet.utils.UpdateJobletUtils;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IProxyRepositoryService;

public class MoveToJobAction extends SelectionAction {

	private String moveToJobTitle = "Move to job";
	private String removeFromTitle = "ReMove from ";
	private boolean isJobletInout = false;

	public MoveToJobAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		return canPerformAction();
	}

	private boolean canPerformAction() {
		if (getSelectedObjects().isEmpty()) {
			return false;
		}

		List parts = getSelectedObjects();
		// The HashSet drops duplicate parts but gives no fixed order, so "first" and "last" below
		// depend on hash iteration order.
		Set set = new HashSet(parts);
		Object[] objs = set.toArray();
		String jobletName = null;
		List<NodePart> nodeParts = new ArrayList<NodePart>();
		for (int i = 0; i < objs.length; i++) {
			Object o = objs[i];
			if (o instanceof NodePart) {

				NodePart nodePart = (NodePart) o;
				nodeParts.add(nodePart);
				Node node = (Node) nodePart.getModel();

				// A single failing node disables the action for the whole selection, not just for
				// that node.
				if (node.isReadOnly()) {
					return false;
				}
				if (node.getJobletNode() == null) {
					return false;
				}
				if (!node.isJoblet()) {
					return false;
				}
				// The lock is checked on the repository item of the joblet's own process, not on
				// the job being edited.
				Item item = ((IProcess2) node.getJobletNode().getComponent().getProcess()).getProperty().getItem();
				boolean lockByOther = lockByOthers(item);
				if (lockByOther) {
					return false;
				}
				if (node.isActivate()) {
					// This is rewritten for each active node in turn, so the value kept is the one
					// from the last active node visited.
					if (node.getComponent() instanceof JobletInputOutputComponent) {
						isJobletInout = true;
					} else {
						isJobletInout = false;
					}

					if (jobletName == null && node.getJobletNode() != null) {
						jobletName = node.getJobletNode().getLabel();
					}
				}
			}
		}
		// A selection with no NodePart, for example only connections, leaves the list empty and
		// disables the action.
		if (nodeParts.size() <= 0) {
			return false;
		}
		// For a joblet input/output node, the text becomes for example "ReMove from myJoblet", but
		// false is returned, so the entry shows disabled.
		if (isJobletInout) {

			if (jobletName != null) {
				setText(removeFromTitle + jobletName);
			} else {
				setText(removeFromTitle + "joblet");
			}
			return false;
		} else {
			setText(moveToJobTitle);
		}

		return true;
	}

	@Override
	public void run() {

		if (getSelectedObjects().isEmpty()) {
			return;
		}

		List parts = getSelectedObjects();
		List<NodePart> nodeParts = new ArrayList<NodePart>();
		List<SubjobContainerPart> subjobParts = new ArrayList<SubjobContainerPart>();
		Point point = null;
		Set set = new HashSet(parts);
		Object[] objs = set.toArray();
		Node jobletNode = null;
		for (int i = 0; i < objs.length; i++) {
			Object o = objs[i];
			if (o instanceof NodePart) {
				nodeParts.add((NodePart) o);
			}
			// Only the first NodePart reached supplies both the drop location and the joblet node;
			// later parts only join nodeParts.
			if (jobletNode == null && o instanceof NodePart) {
				NodePart nodePart = (NodePart) o;
				Node node = (Node) nodePart.getModel();
				if (point == null) {
					point = node.getLocation();
				}
				jobletNode = (Node) node.getJobletNode();
			}
		}

		// If that first node has no joblet node, run does nothing.
		if (jobletNode == null) {
			return;
		}

		IProcess jobletProcess = jobletNode.getComponent().getProcess();
		if (jobletProcess instanceof IProcess2) {
			List<INode> moveNodes = getJobletNodeParts(nodeParts, jobletProcess);
			IProcess currentProcess = jobletNode.getProcess();
			if (currentProcess instanceof IProcess2) {
				// subjobParts is passed to the command still empty.
				MoveJobletNodeToJobCommand moveNode = new MoveJobletNodeToJobCommand(moveNodes, ((IProcess2) jobletProcess),
						(IProcess2) currentProcess, subjobParts, nodeParts, point);

				execute(moveNode);

				// This runs after the command, so the relationship update sees the process state
				// after the move.
				UpdateJobletUtils.updateRelationship((IProcess2) jobletProcess, (IProcess2) currentProcess, null, null, true);
			}

		}

	}

	/**
	 * Each selected node is matched to the joblet process's graphical nodes by comparing its
	 * joblet unique name with their unique names. Joblet input/output components are skipped, so
	 * they are never moved.
	 */
	private List<INode> getJobletNodeParts(List<NodePart> nodeParts, IProcess iprocess) {
		List<INode> jobletNodes = new ArrayList<INode>();
		List<? extends INode> inodes = iprocess.getGraphicalNodes();
		for (NodePart nodePart : nodeParts) {
			Node node = (Node) nodePart.getModel();
			for (INode inode : inodes) {
				if (inode instanceof Node && !(inode.getComponent() instanceof JobletInputOutputComponent)
						&& node.getJoblet_unique_name().equals(inode.getUniqueName())) {
					jobletNodes.add((Node) inode);
				}
			}
		}
		return jobletNodes;
	}

	/**
	 * Check if locked by another user.
	 */
	private boolean lockByOthers(Item item) {
		// Only LOCK_BY_OTHER counts as locked; an item locked by the current user, or one with any
		// other status, returns false.
		IProxyRepositoryService service = (IProxyRepositoryService) GlobalServiceRegister.getDefault().getService(
				IProxyRepositoryService.class);
		IProxyRepositoryFactory factory = service.getProxyRepositoryFactory();
		ERepositoryStatus repositoryStatus = factory.getStatus(item);
		if (repositoryStatus == ERepositoryStatus.LOCK_BY_OTHER) {
			return true;
		}
		return false;
	}

}
