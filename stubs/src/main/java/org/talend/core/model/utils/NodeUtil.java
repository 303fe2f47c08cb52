// Stand-in for the studio host: walks the links of a job.
package org.talend.core.model.utils;

import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;

public final class NodeUtil {

    private NodeUtil() {
    }

    /** The first node reached down the node's data flows whose input is a merge (tUnite), or null. */
    public static INode getFirstMergeNode(INode node) {
        for (IConnection connection : node.getOutgoingConnections()) {
            if (connection.getLineStyle() == EConnectionType.FLOW_MERGE) {
                return connection.getTarget();
            }
            if (connection.getLineStyle() != null && connection.getLineStyle().hasConnectionCategory(EConnectionType.DATA)) {
                INode merge = getFirstMergeNode(connection.getTarget());
                if (merge != null) {
                    return merge;
                }
            }
        }
        return null;
    }

    /** The SQL of a memo with its line breaks turned to spaces, so that it fits in one Java string literal. */
    public static String replaceCRLFInMEMO_SQL(String sql) {
        return sql == null ? null : sql.replaceAll("\\r\\n|\\r|\\n", " ");
    }
}
