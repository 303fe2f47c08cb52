// Stand-in for the studio host: a check the designer runs on each node of an open job.
package org.talend.designer.core.ui.editor.nodes;

public interface NodeProblem {

    boolean needsCheck(Node node);

    void check(Node node);
}
