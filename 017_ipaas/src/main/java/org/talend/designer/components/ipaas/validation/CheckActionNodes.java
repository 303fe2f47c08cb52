/*
 * Reports an error on a tActionInput or tActionOutput node when its process's graphical nodes hold
 * more than one component of that name; checkNode runs both checks, and each check returns early
 * for other components.
 */
package org.talend.designer.components.ipaas.validation;

import org.talend.core.model.process.INode;
import org.talend.core.model.process.Problem;
import org.talend.designer.core.ICheckNodesService;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.views.problems.Problems;

public class CheckActionNodes implements ICheckNodesService {

	@Override
	public void checkNode(Node node) {
		checkActionNode(node, "tActionInput");
		checkActionNode(node, "tActionOutput");

	}

	private static void checkActionNode(Node node, String name) {
		if (!name.equals(node.getComponent().getName())) {
			return;
		}
		int cnt = 0;
		// The count includes this node itself, so a single component gives 1 and passes, while two
		// give 2 and each is flagged when checked.
		for (INode n: node.getProcess().getGraphicalNodes()) {
			if (name.equals(n.getComponent().getName())) {
				cnt++;
			}
		}
		if (cnt > 1) {
			Problems.add(Problem.ProblemStatus.ERROR, node,
					"Only one " + name + " component is allowed in a Action!");
		}
	}

}
