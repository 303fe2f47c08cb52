// Stand-in for the studio host: a check the designer runs on each node of a job.
package org.talend.designer.core;

import org.talend.core.IService;
import org.talend.designer.core.ui.editor.nodes.Node;

public interface ICheckNodesService extends IService {

    void checkNode(Node node);
}
