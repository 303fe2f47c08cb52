// Stand-in for the studio host: the generated (data) job built from the designed one.
package org.talend.designer.core.model.process;

import java.util.List;

import org.talend.core.model.process.INode;

public interface IGeneratingProcess {

    /** Builds the generated nodes from the designed ones. */
    void buildFromGraphicalProcess(List<INode> graphicalNodeList);

    List<? extends INode> getNodeList();
}
