package org.talend.designer.mapreduce.editor;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.bigdata.common.DataConnectionFactory;
import org.talend.designer.bigdata.common.DataNodeFactory;
import org.talend.designer.bigdata.common.INodeUtils;
import org.talend.designer.core.model.process.DataConnection;

/**
 * Cuts a job graph at one connection by inserting a tMROutput/tMRInput pair and an onSubjobOK
 * trigger so the downstream part runs as a separate MapReduce job.
 */
public final class MapReduceJobSplitter {

    /**
     * Calculate the total count of current component's outgoing Output and OnSubjobOK connections, and attach the correct
     * outputId to current onSubjobOK connection.
     * <p>
     * Assume that: 1) The incoming order onSubjobOK connections should be kept in the outgoing order output/OnSubjobOK
     * connections as the order in the original job, and they are all better arranged before outgoing all output connections;
     * 2) There only be one incoming onSubjobOK connection.
     *
     * @return the index at which the onSubjobOK connection is to be inserted
     */
    private int setOutputId(DataConnection onSubjobOK, List<DataConnection> outgoingSortedConns) {
        boolean foundSubjob = false;
        // Considering that when a component was not the start node of a mapreduce job, it would keep its
        // only incoming connection as onSubjobOK link, so can just set this onSubjobOK connection's outputid
        // The "tMRinput_onSubJobOK" Node and its one incoming onSubJobOK connection can just also considered in this
        // case
        int outputID = 1;
        int index = 0;
        for (DataConnection outgoingSortedConn : outgoingSortedConns) {
            if (outgoingSortedConn.getLineStyle() == EConnectionType.ON_SUBJOB_OK) {
                if (!outgoingSortedConn.getName().startsWith("tMRInput_onSubJobOK")) {
                    // Other onSubjobOK links are shifted up by one because the new onSubjobOK
                    // takes a slot ahead of them.
                    outgoingSortedConn.setOutputId(outgoingSortedConn.getOutputId() + 1);
                } else {
                    // An unset outputId of -1 on a tMRInput_onSubJobOK link becomes 1 so the next
                    // id computed below is 2 rather than 0.
                    if (outgoingSortedConn.getOutputId() == -1) {
                        outgoingSortedConn.setOutputId(1);
                    }
                    // The new link takes the id right after the last tMRInput_onSubJobOK link
                    // seen, so for ids 1 and 2 it gets 3.
                    outputID = outgoingSortedConn.getOutputId() + 1;
                    // Only tMRInput_onSubJobOK links and category-2 links advance the insertion
                    // index, so other onSubjobOK links end up after the inserted one.
                    index++;
                }
                foundSubjob = true;
            } else if (outgoingSortedConn.getLineStyle().hasConnectionCategory(2)) {
                index++;
            }
        }

        if (foundSubjob) {
            onSubjobOK.setOutputId(outputID);
        } else {
            // With no onSubjobOK among the outgoing links the new one keeps -1, the same unset
            // marker handled above.
            onSubjobOK.setOutputId(-1);
        }

        // Index equals the count of category-2 links plus tMRInput_onSubJobOK links, so it never
        // exceeds the list size and add(index) cannot throw.
        return index;
    }

    private void addOutgoingConnectionOnSubjectOk(INode startNode, DataConnection onSubjobOK) {
        List<DataConnection> outgoingSortedConns = startNode.getOutgoingSortedConnections();
        // A null outgoing list is treated as empty, giving index 0 and outputId -1 for the new
        // link.
        if (outgoingSortedConns == null) {
            outgoingSortedConns = new ArrayList<DataConnection>();
        }

        int index = setOutputId(onSubjobOK, outgoingSortedConns);
        outgoingSortedConns.add(index, onSubjobOK);
        // The list is set back on the node because a new list may have been created when the node
        // returned null.
        startNode.setOutgoingConnections(outgoingSortedConns);
    }

    /**
     * Assume only one incoming connection for current node
     */
    public void splitMRJobs(IConnection conn, List<? extends INode> dataNodeList, String folder) {
        // The source must be an AbstractNode or this cast throws ClassCastException.
        splitMRJobs((AbstractNode) conn.getSource(), conn, dataNodeList, folder);
    }

    /**
     * The following method should like the end user 'Break Job' action, but extract a single sub-mr-job
     * from current job's DAG (: direct acyclic graph) . As just a very simple cutting for the original job, the previous
     * snapshot's outgoing connections will connection with the virtual MR-output node which is designed to mark a
     * connection to rebuild the MR' job for the components graph after this new created connection.
     *
     * @param dataNode :the previous dataNode
     * @param conn :the connection needs to be split, the source of this connection dataNode should be the dataNode, the
     * target will be linked with the new created tMRInput DataNode
     * @param dataNodeList :all the nodes should considered when we re-establish the incoming and outgoing connections of
     * the created nodes and links (and also save the into the dataNodeList), to make all nodes start from the same job
     * start node could be in the same sub-job.
     */
    public void splitMRJobs(AbstractNode dataNode, IConnection conn, List<? extends INode> dataNodeList, String folder) {
        IMetadataTable connMetadataTable = conn.getMetadataTable();

        // For mrInNode, mrOutNode and */onSubJobOk linked between them, their "SubProcessStart" and "MRGroupId" is
        // different with the real meaning of execution plan.
        // For example, in two jobs:
        // tMRInput_1/tMRInput_2-->tMap-->tMapTMap Design Subjob -->tMRInput_3/tMRInput_4-->tSortRow
        // tMapTMap Design Subjob -->tMRInput_5-->tAggregateSortedRow
        // Runtime subjob plan is like:
        // 1/2-->3/4-->5/6-->7

        // Should be similar with Joblet?
        // For Pig mr models?
        dataNode.setDesignSubjobStartNode(dataNode.getSubProcessStartNode(false));
        // The start node is read after it is set so the tMROutput, the trigger and its insertion
        // all use the same subjob start.
        INode startNode = dataNode.getDesignSubjobStartNode();

        // The original link is detached from the source before the replacement link to tMROutput
        // is added, so the source never holds both.
        dataNode.getOutgoingConnections().remove(conn);

        DataConnection out4tMROutput = DataConnectionFactory.createOuputMRConnection(dataNode, conn, connMetadataTable);
        // The tMROutput name joins the source node name and connection name with an underscore,
        // for example tMap_1_row2.
        AbstractNode mrOutNode = DataNodeFactory.createTMROutput(dataNode.getUniqueName() + '_' + conn.getName(),
                dataNode.getProcess(), startNode, connMetadataTable, folder);
        INodeUtils.addDataNode(mrOutNode, dataNodeList);

        // Make links of current component and connection to mrOutput component: make input and output
        out4tMROutput.setSource(dataNode);
        out4tMROutput.setTarget(mrOutNode);
        dataNode.getOutgoingConnections().add(out4tMROutput);
        List<IConnection> mrOutNodeInConnections = new ArrayList<IConnection>();
        mrOutNodeInConnections.add(out4tMROutput);
        mrOutNode.setIncomingConnections(mrOutNodeInConnections);

        // Generate the corresponding mrInput component
        AbstractNode mrInNode = DataNodeFactory.createTMRInput(conn.getTarget().getUniqueName() + '_' + conn.getName(),
                dataNode.getProcess(), dataNode.isActivate(), connMetadataTable, folder);
        INodeUtils.addDataNode(mrInNode, dataNodeList);

        // Direct connection the mr input node to the target node of the previous conn
        List<IConnection> mrInNodeOutConnections = new ArrayList<IConnection>();
        mrInNodeOutConnections.add(conn);
        mrInNode.setOutgoingConnections(mrInNodeOutConnections);
        ((DataConnection) conn).setSource(mrInNode);

        // outputIDs will need to be set according to the real position
        // for its line style of the incoming connection of its own component is surely onSubjobOk,
        // maybe the position of onSubJobOk connections should be kept for operation in the combine MR jobs step.
        // TODO but will they really be kept?

        // Make the target node of the the conn as a new Subjob
        DataConnection onSubjobOK = DataConnectionFactory.createOnSubjobOK(startNode, mrInNode, dataNode.getUniqueName());
        // tMRInput's incoming will just be started separately in a new MR job
        // Just add the trigger between new mrInput and the target subjob's starter component
        mrInNode.getIncomingConnections().add(onSubjobOK);

        // Add onSubJobOK as one outgoing link for its eventually source component before the new source component
        // as all MR jobs now need to be 'broken' according to TMRoutput/Input
        addOutgoingConnectionOnSubjectOk(startNode, onSubjobOK);
    }

}
