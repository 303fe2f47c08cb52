/*
 * Walks the process tree of a Spark job to collect facts the job header needs: which nodes are
 * reduce nodes, and for each node the chain of data connections leading into it. The traversal
 * mirrors the code generator's walk: upstream merge, lookup and on-subjob-ok branches are visited
 * before a node's outgoing data links. One visited set is shared across all subtrees of a tree.
 * Cache-in nodes are linked to their matching cache-out node through their OUTPUT_CACHE parameter,
 * so connection chains continue across the cache. hasIterateLink is used by the generator to
 * reorder footer code.
 */
package org.talend.designer.components.sparkprovider.codegen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.codegen.config.NodesSubTree;
import org.talend.designer.codegen.config.NodesTree;

public class SparkCodeGeneratorUtils {

    private static final String CACHE_OUT = "tCacheOut"; //$NON-NLS-1$

    private static final String CACHE_IN = "tCacheIn"; //$NON-NLS-1$

    private static final String CACHE_IN_LINK_OUTPUT = "OUTPUT_CACHE"; //$NON-NLS-1$

    /**
     * Returns the unique names of the reduce nodes that are reached through an outgoing link;
     * subtree roots and branch heads are not included.
     */
    public static List<String> getCacheNodes(NodesTree processTree) {
        List<INode> nodes = findNodes(processTree, true);
        List<String> cacheNodes = new ArrayList<String>();
        for (INode node : nodes) {
            cacheNodes.add(node.getUniqueName());
        }
        return cacheNodes;
    }

    /**
     * Maps each root and reached node's unique name to its upstream connection string; a node
     * listed twice keeps the string from its last put.
     */
    public static Map<String, String> getConnectionJobId(NodesTree processTree) {
        Map<String, String> jobs = new HashMap<String, String>();
        List<INode> nodes = findNodes(processTree, false);
        for (INode node : nodes) {
            jobs.put(node.getUniqueName(),generateConnectionIdStr(node));
        }
        return jobs;
    }

    /**
     * Builds the upstream chain recursively: for A --row1--> B --row2--> C, B gives "row1;" and C
     * gives "row2;row1;", while A, with no inputs, gives an empty string unless it is a cache-in
     * node.
     */
    private static String generateConnectionIdStr(INode node) {
        StringBuilder sb = new StringBuilder();
        if (node.getIncomingConnections().size() > 0) {
            for (IConnection connection : node.getIncomingConnections()) {
                if (connection.getLineStyle().hasConnectionCategory(EConnectionType.DATA)) {
                    sb.append(connection.getName());
                    sb.append(";");
                    sb.append(generateConnectionIdStr(connection.getSource()));
                } else {
                    // A non-data incoming link adds no name; only a cache-in node contributes
                    // here, by continuing from its cache-out node.
                    handleCacheInComponent(node, sb);
                }
            }
        } else {
            handleCacheInComponent(node, sb);
        }
        return sb.toString();
    }
    
    private static void handleCacheInComponent(INode node, StringBuilder sb) {
        IComponent component = node.getComponent();
        if(CACHE_IN.equals(component.getName())) {
            // The OUTPUT_CACHE parameter holds the unique name of the cache-out node this cache-in
            // reads from; the parameter is read without a null check.
            String cacheOutUniqueName = (String)node.getElementParameter(CACHE_IN_LINK_OUTPUT).getValue();
            List<? extends INode> cacheOutNodes = node.getProcess().getNodesOfType(CACHE_OUT);
            // Only the first cache-out node whose unique name matches is followed; when no name
            // matches, nothing is added.
            for (INode cacheOutNode : cacheOutNodes) {
                if (cacheOutUniqueName != null 
                        && cacheOutUniqueName.equals(cacheOutNode.getUniqueName())) {
                    sb.append(generateConnectionIdStr(cacheOutNode));
                    break;
                }
            }
        }
    }

    /**
     * When onlyReduceNodes is false, each subtree root is added up front and then every node the
     * walk reaches.
     */
    private static List<INode> findNodes(NodesTree processTree, boolean onlyReduceNodes) {
        List<INode> list = new ArrayList<INode>();
        if (processTree != null) {
            // One set shared by all subtrees, so a node reached from an earlier subtree is not
            // listed again from a later one.
            Set<INode> visitedNodes = new HashSet<INode>();
            if (processTree.getSubTrees() != null && processTree.getSubTrees().size() > 0) {
                for (NodesSubTree subTree : processTree.getSubTrees()) {
                    INode rootNode = subTree.getRootNode();
                    if (!onlyReduceNodes) {
                        list.add(rootNode);
                    }
                    list.addAll(iterateOverTheSubtree(subTree, rootNode, visitedNodes, onlyReduceNodes));
                }
            }
        }
        return list;
    }

    private static List<INode> iterateOverTheSubtree(NodesSubTree subProcess, INode node, Set<INode> visitedNodes,
            boolean onlyReduceNodes) {
        List<INode> list = new ArrayList<INode>();
        if (node != null) {
            // Marking the node first stops the upstream branch walks from coming back into it.
            visitedNodes.add(node);
            // The same three-way choice as in the code generator: merge inputs, lookup inputs, or
            // on-subjob-ok predecessors of a node that is not an active start node without a hash
            // link.
            if (node.getComponent().useMerge()) {
                handlePreviousNodes(list, subProcess, node, visitedNodes, onlyReduceNodes, EConnectionType.FLOW_MERGE);
            } else if (node.getComponent().useLookup()) {
                handlePreviousNodes(list, subProcess, node, visitedNodes, onlyReduceNodes, EConnectionType.FLOW_REF);
            } else if ((node.getIncomingConnections(EConnectionType.ON_SUBJOB_OK).size() > 0) && (node != node
                    .getSubProcessStartNode(false)
                    || (node.getDesignSubjobStartNode() != null && node != node.getDesignSubjobStartNode())
                    || !node.isActivate() || ((AbstractNode) node).isThereLinkWithHash())) {
                handlePreviousNodes(list, subProcess, node, visitedNodes, onlyReduceNodes, EConnectionType.ON_SUBJOB_OK );
            }
            list.addAll(findTreeCode(subProcess, node, visitedNodes, onlyReduceNodes));
        }
        return list;
    }

    /**
     * True when the link has a target not yet visited and is a data link or has line-style
     * category 1024.
     */
    public static boolean canIterateOnTheTargetNode(IConnection connection, Set<INode> visitedNodes) {
        INode targetNode = connection.getTarget();
        return targetNode != null && !visitedNodes.contains(targetNode)
                && (connection.getLineStyle().hasConnectionCategory(EConnectionType.DATA)
                || connection.getLineStyle().hasConnectionCategory(1024));
    }

    private static List<INode> findTreeCode(NodesSubTree subProcess, INode node, Set<INode> visitedNodes,
            boolean onlyReduceNodes) {
        List<INode> list = new ArrayList<INode>();
        for (int i = 0; i < node.getOutgoingSortedConnections().size(); i++) {
            IConnection connection = node.getOutgoingConnections().get(i);
            if (subProcess != null && canIterateOnTheTargetNode(connection, visitedNodes)) {
                INode targetNode = connection.getTarget();
                // With onlyReduceNodes set, only reduce targets are listed, but the walk still
                // continues through all other targets to find reduce nodes further on.
                if (!onlyReduceNodes || targetNode.getComponent().isReduce()) {
                    list.add(targetNode);
                }
                list.addAll(iterateOverTheSubtree(subProcess, targetNode, visitedNodes, onlyReduceNodes));
            }
        }
        return list;
    }

    private static void handlePreviousNodes(List<INode> list, NodesSubTree subProcess, INode node, Set<INode> visitedNodes,
            boolean onlyReduceNodes, EConnectionType connectionType) {
        for (IConnection connection : node.getIncomingConnections(connectionType)) {
            if (!visitedNodes.contains(connection.getSource())) {
                INode sourceNode = connection.getSource();
                // Follows the first FLOW_MAIN input back to the head of the branch before walking
                // it forward.
                while (sourceNode.getIncomingConnections(EConnectionType.FLOW_MAIN).size() > 0) {
                    sourceNode = sourceNode.getIncomingConnections(EConnectionType.FLOW_MAIN).get(0).getSource();
                }
                // Branch heads are listed only when every node is wanted, never as reduce nodes.
                if (!onlyReduceNodes) {
                    list.add(sourceNode);
                }
                list.addAll(iterateOverTheSubtree(subProcess, sourceNode, visitedNodes, onlyReduceNodes));
            }
        }
    }

    /**
     * Only the first outgoing connection is checked; a node whose iterate link is not first in the
     * list gives false.
     */
    public static boolean hasIterateLink(INode node) {
        if (node.getOutgoingConnections() != null && node.getOutgoingConnections().size() > 0) {
            if (node.getOutgoingConnections().get(0).getLineStyle().equals(EConnectionType.ITERATE)) {
                return true;
            }
        }
        return false;
    }

}
