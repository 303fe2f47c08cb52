// Stand-in for the studio host: a problem shown in the Problems view.
package org.talend.core.model.process;

public class Problem {

    public enum ProblemStatus {
        ERROR,
        WARNING,
        INFO
    }

    private final Object element;

    private final String description;

    private final ProblemStatus status;

    public Problem(Object element, String description, ProblemStatus status) {
        this.element = element;
        this.description = description;
        this.status = status;
    }

    public Object getElement() {
        return element;
    }

    public String getDescription() {
        return description;
    }

    public ProblemStatus getStatus() {
        return status;
    }

    /** The unique name of the node the problem is on, or null. */
    public String getNodeName() {
        return element instanceof INode ? ((INode) element).getUniqueName() : null;
    }
}
