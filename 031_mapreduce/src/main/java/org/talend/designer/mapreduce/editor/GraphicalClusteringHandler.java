/*
 * Decides, while a Big Data batch job graph is cut into subjobs, whether an outgoing connection
 * must start a new subjob. needToExtractSubjob first requires either a reject flow of a
 * multiple-output component or a processing component as source. It then tests code-generation
 * reasons to split, and after that reduce-step reasons. needSplitMore walks downstream from a
 * reduce target and flags a node that can run map-only after the reduce through
 * setMapOnlyAfterReduce.
 */
package org.talend.designer.mapreduce.editor;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.IConnection;
import org.talend.designer.bigdata.common.DataConnectionUtils;
import org.talend.designer.bigdata.common.INodeUtils;

public class GraphicalClusteringHandler {

    private static final String TJAVAMR_COMPONENT_NAME = "tJavaMR";

    private static final String TMAP_COMPONENT_NAME = "tMap";

    private static final String TWRITEJSONFIELD_COMPONENT_NAME = "tWriteJSONField";

    /**
     * Returns true when the connection must be cut into a separate subjob. Example: a processing
     * source with two outgoing connections, whose target has further outgoing connections, splits
     * through needSplitForCodeGen before any reduce test is made.
     */
    public boolean needToExtractSubjob(AbstractNode dataNode, IConnection outgoingConnection, int numberOfOutGoingConnection) {
        if (!MultipleOutputsComponentUtils.isRejectFlowOnMultipleOutput(outgoingConnection)
                && !INodeUtils.isProcessingComponent(dataNode)) {
            return false;
        }
        if (needSplitForCodeGen(outgoingConnection, numberOfOutGoingConnection)) {
            return true;
        }
        if (needSplitForReduce(dataNode, outgoingConnection)) {
            // A reduce source forces the split only if the chain after its target needs another
            // step; otherwise needSplitMore marks a node map-only and the connection stays in the
            // subjob.
            return needSplitMore((AbstractNode) outgoingConnection.getTarget());
        }
        return false;
    }

    private boolean needSplitForReduce(AbstractNode dataNode, IConnection conn) {
        // A reduce component splits only when its target continues the flow; a target with no
        // outgoing connections ends the subjob anyway.
        if (needReduceStep(dataNode) && INodeUtils.hasOutgoingConnections(conn.getTarget())) {
            return true;
        }
        return false;
    }

    private boolean needSplitForCodeGen(IConnection conn, int numberOfOutGoingConnection) {
        List<? extends IConnection> nextCompInConns = DataConnectionUtils.getDataConnections(conn.getTarget()
                .getIncomingConnections());
        // A tMap with more than one data input that receives this connection as a FLOW_REF lookup
        // and uses a replicated join needs that lookup produced in a separate subjob.
        if (nextCompInConns.size() > 1 && conn.getTarget().getComponent().getName().equals(TMAP_COMPONENT_NAME)
                && conn.getLineStyle() == EConnectionType.FLOW_REF
                && INodeUtils.isParameterTrue(conn.getTarget(), "REPLICATED_JOIN")) {
            return true;
        }
        if (MultipleOutputsComponentUtils.canBeAMultipleOutput(conn) && conn.getLineStyle() == EConnectionType.FLOW_REF) {
            return true;
        }
        // Several outgoing branches from the source force a split when the target continues the
        // flow, unless the connection is a main flow of a multiple-output component; a tSortRow
        // target always splits.
        if ((numberOfOutGoingConnection > 1 && INodeUtils.hasOutgoingConnections(conn.getTarget())
                && !MultipleOutputsComponentUtils.isMainFlowOnMultipleOutput(conn))
                || conn.getTarget().getComponent().getName().equals("tSortRow")) {
            return true;
        }
        return false;
    }

    private boolean needSplitMore(AbstractNode dataNode) {
        // Recursion stops at the first non-processing component, which never needs a further
        // split.
        if (!INodeUtils.isProcessingComponent(dataNode)) {
            return false;
        }
        if (needReduceStep(dataNode)) {
            return true;
        }
        List<? extends IConnection> outConns = DataConnectionUtils.getDataConnections(dataNode.getOutgoingConnections());
        // Only the first outgoing data connection is followed, so a node with several outputs is
        // judged by its first one.
        IConnection outConn = outConns.get(0);
        List<? extends IConnection> nextCompInConns = DataConnectionUtils.getDataConnections(outConn.getTarget()
                .getIncomingConnections());
        // A join point downstream, where the next component receives more than one data input,
        // needs its own subjob.
        if (nextCompInConns.size() > 1) {
            return true;
        }
        if (!needSplitForCodeGen(outConn, outConns.size())) {
            if (needSplitMore((AbstractNode) outConn.getTarget())) {
                return true;
            }
        }
        // Reached when nothing downstream needs a split: the node is flagged to run map-only after
        // the preceding reduce.
        dataNode.setMapOnlyAfterReduce(true);
        return false;
    }

    public boolean needReduceStep(AbstractNode dataNode) {
        // Only components declared as reduce can need a reduce step; the checks below exempt
        // specific cases. Example: a tMap with exactly one data input returns false even though
        // tMap is declared as reduce.
        if (!dataNode.getComponent().isReduce()) {
            return false;
        }
        if (TMAP_COMPONENT_NAME.equals(dataNode.getComponent().getName())
                && (CollectionUtils.size(DataConnectionUtils.getDataConnections(dataNode.getIncomingConnections())) == 1
                || INodeUtils.isParameterTrue(dataNode, "REPLICATED_JOIN"))) {
            return false;
        }
        if (TJAVAMR_COMPONENT_NAME.equals(dataNode.getComponent().getName()) && INodeUtils.isParameterTrue(dataNode, "MAP_ONLY")) {
            return false;
        }
        if (TWRITEJSONFIELD_COMPONENT_NAME.equals(dataNode.getComponent().getName())) {
            // tWriteJSONField needs a reduce only when its GROUPBYS table has rows; a null or
            // empty list counts as no grouping.
            List<Map<String, String>> groupbys = (List) ElementParameterParser.getObjectValue(dataNode, "GROUPBYS");
            if (CollectionUtils.isEmpty(groupbys)) {
                return false;
            }
        }
        return true;
    }
}
