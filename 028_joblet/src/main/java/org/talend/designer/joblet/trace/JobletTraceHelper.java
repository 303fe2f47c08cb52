/*
 * Finds the connections in a job diagram that carry the same data flow as a given connection
 * across joblet boundaries, and the connections inside an expanded joblet that match connections
 * of the process's generating nodes. getShadowDataConnections joins two walks: one goes backwards
 * from the connection's source through joblet output nodes and joblet components, and one goes
 * forward from its target through joblet input nodes. Both walks recurse through nested joblets.
 * getShadowConnections4Joblet decides whether an incoming and an outgoing connection of one joblet
 * component are linked through its inner input and output nodes. Every method relies on the joblet
 * provider service held in a static field.
 */
package org.talend.designer.joblet.trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.core.ui.IJobletProviderService;
import org.talend.designer.core.ui.editor.jobletcontainer.AbstractJobletContainer;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.utils.ConnectionUtil;
import org.talend.designer.joblet.ui.models.AbstractJobletComponent;
import org.talend.designer.joblet.utils.JobletHelper;

public final class JobletTraceHelper {

    /**
     * Looked up once when the class loads. getShadowDataConnections returns null when the service
     * is absent, and the private helpers assume it is present.
     */
    private static final IJobletProviderService jobletService = (IJobletProviderService) GlobalServiceRegister.getDefault()
            .getService(IJobletProviderService.class);

    /**
     * Gives null rather than an empty array when conn or the service is null, and when neither
     * walk finds anything. The array order follows HashSet iteration, so it is unspecified.
     */
    public static IConnection[] getShadowDataConnections(IConnection conn) {
        if (conn == null || jobletService == null) {
            return null;
        }
        Set<IConnection> shadowConns = new HashSet<IConnection>();
        shadowConns.addAll(getShadowConnections4JobletOutgoing(conn));
        shadowConns.addAll(getShadowConnections4JobletIncoming(conn));
        // Emptiness is tested before conn is removed, so a set holding only conn gives an empty
        // array, not null.
        if (shadowConns.isEmpty()) {
            return null;
        }
        shadowConns.remove(conn);
        return shadowConns.toArray(new IConnection[0]);
    }

    /**
     * Only a connection whose target is a joblet input node is followed forward. conn is then
     * removed, because the recursive forward walk can report the connection it was called with.
     */
    private static Set<IConnection> getShadowConnections4JobletIncoming(IConnection conn) {
        Set<IConnection> shadowConns = new HashSet<IConnection>();
        INode targetNode = conn.getTarget();
        if (jobletService.isJobletInputComponent(targetNode)) {
            shadowConns.addAll(checkJobletInputNode4ShadowConnections(conn));
            shadowConns.remove(conn);
        }
        return shadowConns;
    }

    /**
     * Two cases can both apply to one source. The first is a joblet output node, which is an
     * in/out component that is not an input node. The second is a joblet component, where each
     * incoming data connection is paired with outgoing4Joblet. The walk then repeats from that
     * incoming connection, so a chain of joblets upstream is climbed one joblet per call.
     */
    private static Set<IConnection> getShadowConnections4JobletOutgoing(IConnection outgoing4Joblet) {
        Set<IConnection> shadowConns = new HashSet<IConnection>();
        INode sourceNode = outgoing4Joblet.getSource();
        // output on joblet inner node
        if (jobletService.isJobletInOutComponent(sourceNode) && !jobletService.isJobletInputComponent(sourceNode)) {
            shadowConns.addAll(checkJobletOuputNode4ShadowConnections(outgoing4Joblet));
        }
        if (jobletService.isJobletComponent(sourceNode)) {
            List<? extends IConnection> incomingConnections = sourceNode.getIncomingConnections();
            for (IConnection incomingConn : incomingConnections) {
                if (isDataConnection(incomingConn)) {
                    shadowConns.addAll(getShadowConnections4Joblet(incomingConn, outgoing4Joblet));
                    shadowConns.addAll(getShadowConnections4JobletOutgoing(incomingConn));
                }
            }
        }
        return shadowConns;
    }

    // data connections: those of category UNIQUE_NAME
    private static boolean isDataConnection(IConnection conn) {
        if (conn.getLineStyle().hasConnectionCategory(EConnectionType.UNIQUE_NAME)) {
            return true;
        }
        return false;
    }

    // 256: connection category using a unique name
    private static boolean isUniqueNameConn(IConnection conn) {
        if (conn != null && conn.getLineStyle().hasConnectionCategory(256)) {
            return true;
        }
        return false;
    }

    /**
     * Walks forward from conn's target. The test "not in/out, or input" means "not a joblet output
     * node", and the walk stops at output nodes. At a joblet input node, the walk passes through
     * to the next connection or recurses into a joblet component. At a joblet component, each
     * outgoing data connection is checked against conn.
     */
    private static Set<IConnection> checkJobletInputNode4ShadowConnections(IConnection conn) {
        Set<IConnection> shadowConns = new HashSet<IConnection>();
        INode target = conn.getTarget();
        if (jobletService.isJobletInputComponent(target)) {
            INode inputNode = target;
            List<? extends IConnection> outgoingConnections = inputNode.getOutgoingConnections();
            if (outgoingConnections != null && !outgoingConnections.isEmpty()) {
                // Only the first outgoing connection of the input node is followed.
                IConnection inputOutgoingConn = outgoingConnections.get(0);
                if (isDataConnection(inputOutgoingConn)) {
                    INode inputTarget = inputOutgoingConn.getTarget();
                    if (!jobletService.isJobletInOutComponent(inputTarget) || jobletService.isJobletInputComponent(inputTarget)) {
                        if (jobletService.isJobletComponent(inputTarget)) {
                            shadowConns.addAll(checkJobletInputNode4ShadowConnections(inputOutgoingConn));
                        } else {
                            // An ordinary node ends the walk, and the connection reaching it is
                            // the shadow.
                            shadowConns.add(inputOutgoingConn);
                        }
                    }
                }
            }
        } else if (jobletService.isJobletComponent(target)) {
            List<? extends IConnection> outgoingConns4InnerJoblet = target.getOutgoingConnections();
            for (IConnection outgoingConn : outgoingConns4InnerJoblet) {
                if (isDataConnection(outgoingConn)) {
                    Set<IConnection> shadowConnections4Joblet = getShadowConnections4Joblet(conn, outgoingConn);
                    if (shadowConnections4Joblet == null || shadowConnections4Joblet.isEmpty()) {
                        // If no path through the joblet links conn to this outgoing connection,
                        // conn itself is reported, as an ordinary target would be.
                        shadowConns.add(conn);
                    } else {
                        INode jobletOutgoingTargetNode = outgoingConn.getTarget();
                        if (!jobletService.isJobletInOutComponent(jobletOutgoingTargetNode)
                                || jobletService.isJobletInputComponent(jobletOutgoingTargetNode)) {
                            // The linked pair is kept, and the walk continues forward from the
                            // outgoing connection, unless that connection ends at an output node.
                            shadowConns.addAll(shadowConnections4Joblet);
                            shadowConns.addAll(checkJobletInputNode4ShadowConnections(outgoingConn));
                        }
                    }
                }
            }
        }
        return shadowConns;
    }

    /**
     * Walks backwards from conn's source. For an input node feeding a joblet component, the work
     * goes to checkShadowConnections4Input. For an output node, its first incoming data connection
     * is reported and followed further back. This happens either through another input node, or
     * through a joblet component whose incoming connections are paired with it and then followed
     * in turn.
     */
    private static Set<IConnection> checkJobletOuputNode4ShadowConnections(IConnection conn) {
        Set<IConnection> shadowConns = new HashSet<IConnection>();
        INode source = conn.getSource();
        if (jobletService.isJobletInOutComponent(source)) {
            if (jobletService.isJobletInputComponent(source)) {
                if (jobletService.isJobletComponent(conn.getTarget())) {
                    shadowConns.addAll(checkShadowConnections4Input(conn));
                }
            } else {
                INode outputNode = source;
                List<? extends IConnection> incomingConns4Output = outputNode.getIncomingConnections();
                if (incomingConns4Output != null && !incomingConns4Output.isEmpty()) {
                    IConnection incomingConn4Output = incomingConns4Output.get(0);
                    if (isDataConnection(incomingConn4Output)) {
                        shadowConns.add(incomingConn4Output);
                        INode outputSource = incomingConn4Output.getSource();
                        if (jobletService.isJobletInputComponent(outputSource)) {
                            shadowConns.addAll(checkShadowConnections4Input(incomingConn4Output));
                        } else if (jobletService.isJobletComponent(outputSource)) {
                            List<? extends IConnection> incomingConns4InnerJoblet = outputSource.getIncomingConnections();
                            for (IConnection incomingConn4InnerJoblet : incomingConns4InnerJoblet) {
                                if (isDataConnection(incomingConn4InnerJoblet)) {
                                    shadowConns.addAll(getShadowConnections4Joblet(incomingConn4InnerJoblet, incomingConn4Output));
                                    shadowConns.addAll(checkJobletOuputNode4ShadowConnections(incomingConn4InnerJoblet));
                                }
                            }
                        }
                    }
                }
            }
        }
        return shadowConns;
    }

    /**
     * Uses only the first incoming connection of conn's source that has the same line style as
     * conn. checkJobletOuputNode4ShadowConnections and this method call each other, climbing
     * upstream until a source is neither an input node nor an output node.
     */
    private static Set<IConnection> checkShadowConnections4Input(IConnection conn) {
        Set<IConnection> shadowConns = new HashSet<IConnection>();
        INode source = conn.getSource();
        List<? extends IConnection> incomingConns4Input = source.getIncomingConnections(conn.getLineStyle());
        if (incomingConns4Input != null && !incomingConns4Input.isEmpty()) {
            IConnection incomingConn4Input = incomingConns4Input.get(0);
            if (isDataConnection(incomingConn4Input)) {
                shadowConns.add(incomingConn4Input);
                shadowConns.addAll(checkJobletOuputNode4ShadowConnections(incomingConn4Input));
            }
        }
        return shadowConns;
    }

    /**
     * Returns either an empty set or exactly the pair {incomingConn, outgoingConn}. The pair is
     * returned only when incomingConn enters the joblet component that outgoingConn leaves, and
     * the data can be traced inside it from the matching input node to the output node behind
     * outgoingConn.
     */
    private static Set<IConnection> getShadowConnections4Joblet(IConnection incomingConn, IConnection outgoingConn) {
        Set<IConnection> shadowConns = new HashSet<IConnection>();
        if (incomingConn == null || outgoingConn == null) {
            return shadowConns;
        }
        INode node = incomingConn.getTarget();
        if (!jobletService.isJobletComponent(node) || outgoingConn.getSource() != node) {
            return shadowConns;
        }
        INode jobletNode = node;
        // The joblet node's component must be an AbstractJobletComponent, because its process
        // supplies the inner graphical nodes searched below.
        List<? extends INode> jobletGraphNodes = ((AbstractJobletComponent) jobletNode.getComponent()).getProcess()
                .getGraphicalNodes();
        Iterator<? extends INode> iterator = jobletGraphNodes.iterator();
        while (iterator.hasNext()) {
            INode nodeInJoblet = iterator.next();
            if (jobletService.isJobletInputComponent(nodeInJoblet)) {
                IConnection matchedIncomingConnection4Input = JobletHelper.findMatchedIncomingConnection4Input(jobletNode,
                        nodeInJoblet);
                // Reference equality picks the inner input node that JobletHelper maps to this
                // outer incoming connection.
                if (matchedIncomingConnection4Input == incomingConn) {
                    List<? extends IConnection> outgoingConn4InnerInput = nodeInJoblet
                            .getOutgoingConnections(incomingConn.getLineStyle());
                    if (outgoingConn4InnerInput != null && !outgoingConn4InnerInput.isEmpty()) {
                        IConnection inputOutgoingConn = outgoingConn4InnerInput.get(0);
                        if (isDataConnection(inputOutgoingConn)) {
                            INode target = inputOutgoingConn.getTarget();
                            if (jobletService.isJobletInOutComponent(target) && !jobletService.isJobletInputComponent(target)) {
                                // The outer connection's connector name must equal the inner
                                // output node's label. This is what ties the outer flow to one
                                // specific output of the joblet.
                                if (outgoingConn.getConnectorName().equals(target.getLabel())) {
                                    shadowConns.add(incomingConn);
                                    shadowConns.add(outgoingConn);
                                }
                            } else if (jobletService.isJobletComponent(target)) {
                                IConnection currentIncomingConnection4Output = JobletHelper
                                        .findMatchedIncomingConnection4Output(jobletNode, outgoingConn);
                                if (currentIncomingConnection4Output != null) {
                                    Set<IConnection> shadowConnections4InnerJoblet = getShadowConnections4Joblet(
                                            inputOutgoingConn, currentIncomingConnection4Output);
                                    if (shadowConnections4InnerJoblet != null && !shadowConnections4InnerJoblet.isEmpty()) {
                                        shadowConns.add(incomingConn);
                                        shadowConns.add(outgoingConn);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return shadowConns;
    }

    /**
     * Returns null for a node that is not a joblet component or not a Node, for a joblet whose
     * container is collapsed or not a joblet container, and when nothing matches. Otherwise it
     * returns the outgoing unique-name connections of the joblet's inner nodes whose unified names
     * also occur among the generating nodes' connections.
     */
    public static IConnection[] getNonShadowDataConnections(INode node) {
        Set<IConnection> nonShandowConnections = new HashSet<IConnection>();
        if (!jobletService.isJobletComponent(node) || !(node instanceof Node)) {
            return null;
        }
        Node jobletNode = (Node) node;
        List<? extends INode> generatingNodes = node.getProcess().getGeneratingNodes();
        Map<String, IConnection> generatingConnections = new HashMap<String, IConnection>();
        // The map is keyed by unified name, and only key presence is used later. When names
        // repeat, the later connection replaces the earlier one without changing the result.
        for (INode n : generatingNodes) {
            List<? extends IConnection> outgoingConnections = n.getOutgoingConnections();
            for (IConnection c : outgoingConnections) {
                if (isUniqueNameConn(c)) {
                    generatingConnections.put(ConnectionUtil.getConnectionUnifiedName(c), c);
                }
            }
        }
        NodeContainer jobletContainer = jobletNode.getNodeContainer();
        // Inner node containers are only examined while the joblet is expanded.
        if (jobletContainer instanceof AbstractJobletContainer && !jobletContainer.isCollapsed()) {
            List<NodeContainer> nodeContainers = ((AbstractJobletContainer) jobletContainer).getNodeContainers();
            Iterator<NodeContainer> nodeContainersIterator = nodeContainers.iterator();
            while (nodeContainersIterator.hasNext()) {
                NodeContainer nodeContainer = nodeContainersIterator.next();
                Node innerNode = nodeContainer.getNode();
                // Joblet input and output nodes and trigger nodes are skipped, so only the
                // joblet's working inner components contribute connections.
                if (jobletService.isJobletInOutComponent(innerNode) || jobletService.isTriggerNode(innerNode)) {
                    continue;
                }
                Iterator<? extends IConnection> outgoingConnsIterator = innerNode.getOutgoingConnections().iterator();
                while (outgoingConnsIterator.hasNext()) {
                    IConnection outgoingConn = outgoingConnsIterator.next();
                    if (isUniqueNameConn(outgoingConn)) {
                        String connectionUnifiedName = ConnectionUtil.getConnectionUnifiedName(outgoingConn);
                        if (generatingConnections.containsKey(connectionUnifiedName)) {
                            nonShandowConnections.add(outgoingConn);
                        }
                    }
                }
            }
        }
        if (nonShandowConnections.isEmpty()) {
            return null;
        }
        return nonShandowConnections.toArray(new IConnection[0]);
    }
}
