// Stand-in for the studio host: the Problems view; it keeps the problems added.
package org.talend.designer.core.ui.views.problems;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.Problem;
import org.talend.core.model.process.Problem.ProblemStatus;
import org.talend.core.model.process.INode;
import org.talend.designer.core.ui.editor.nodes.Node;

public final class Problems {

    private static final List<Problem> PROBLEMS = new ArrayList<>();

    private Problems() {
    }

    public static void add(ProblemStatus status, Object element, String description) {
        PROBLEMS.add(new Problem(element, description, status));
    }

    public static List<Problem> getProblemList() {
        return PROBLEMS;
    }

    public static void clearAll() {
        PROBLEMS.clear();
    }

    /** The problems of the nodes of the job with that id. */
    public static List<Problem> getProblemList(String processId) {
        List<Problem> result = new ArrayList<>();
        for (Problem problem : PROBLEMS) {
            if (problem.getElement() instanceof INode node && node.getProcess() != null
                    && java.util.Objects.equals(processId, node.getProcess().getId())) {
                result.add(problem);
            }
        }
        return result;
    }

    /** The node's status icon is the designer's; the problems list is already up to date. */
    public static void refreshOneNodeStatus(Node node) {
    }

    /** The Problems view's tree is the workbench's; the problems list is already up to date. */
    public static void refreshProblemTreeView() {
    }
}
