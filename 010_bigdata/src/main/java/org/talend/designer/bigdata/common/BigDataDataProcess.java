/*
 * Turns a list of graphical nodes into the data nodes that the job generates from. Each build
 * clears the node list and the check map, then feeds every activated node to a DataNodeTranformer
 * that shares both collections. getNodeList returns that same live list, so a later build replaces
 * what earlier callers hold.
 */
package org.talend.designer.bigdata.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.designer.core.model.process.IGeneratingProcess;

/**
 * The generated (data) process of a big-data job: the data nodes built from the designed nodes.
 */
public class BigDataDataProcess implements IGeneratingProcess {

    protected final IProcess process;

    protected final List<INode> dataNodeList = new ArrayList<>();

    protected final Map<INode, INode> buildCheckMap = new HashMap<>();

    public BigDataDataProcess(IProcess process) {
        this.process = process;
    }

    public IProcess getProcess() {
        return process;
    }

    @Override
    public void buildFromGraphicalProcess(List<INode> graphicalNodeList) {
        dataNodeList.clear();
        buildCheckMap.clear();
        DataNodeTranformer transformer = new DataNodeTranformer(buildCheckMap, dataNodeList);
        for (INode graphicalNode : graphicalNodeList) {
            // Deactivated nodes are never handed to the transformer by this loop, so they add
            // nothing directly to the result.
            if (graphicalNode.isActivate()) {
                transformer.transform(graphicalNode);
            }
        }
    }

    @Override
    public List<INode> getNodeList() {
        return dataNodeList;
    }
}
